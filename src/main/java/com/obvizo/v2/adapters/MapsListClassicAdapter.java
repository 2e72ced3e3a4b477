package com.obvizo.v2.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * One place a row: its image on the left, its title and address beside it.
 */
public class MapsListClassicAdapter extends ItemsAdapter {
    private final boolean mTile;

    public MapsListClassicAdapter(Fragment fragment, String sectionId, List<GBItem> items) {
        // Without tile, each row has a 72dp square image beside the texts.
        this(sectionId, items, false);
    }

    /**
     * With tile, the image is as wide as the list and the texts are under it.
     */
    MapsListClassicAdapter(String sectionId, List<GBItem> items, boolean tile) {
        super(sectionId, items);
        mTile = tile;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = convertView != null ? (LinearLayout) convertView
                : createRow(context, mTile, mTile ? LinearLayout.LayoutParams.MATCH_PARENT : UiUtils.convertDpToPixel(72, context),
                UiUtils.convertDpToPixel(mTile ? 160 : 72, context), 0);
        return bindRow(row, getItem(position));
    }
}

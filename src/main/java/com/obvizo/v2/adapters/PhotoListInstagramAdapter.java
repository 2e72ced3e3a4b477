/*
 * Shows the section's photos one per row, each built once by the inherited createRow and filled
 * for its position by bindRow.
 */
package com.obvizo.v2.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.fragments.photos.PhotoListInstagram;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * One photo a row, as wide as the list, with its title under it.
 */
public class PhotoListInstagramAdapter extends ItemsAdapter {

    public PhotoListInstagramAdapter(PhotoListInstagram fragment, String sectionId, List<GBItem> items) {
        super(sectionId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a new row is created, 240dp high.
        LinearLayout row = convertView != null ? (LinearLayout) convertView
                : createRow(parent.getContext(), true, LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(240, parent.getContext()), 0);
        return bindRow(row, getItem(position));
    }
}

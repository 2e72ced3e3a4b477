package com.obvizo.v2.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * One place a row: its image on the left, its title and address beside it.
 */
public class MapsListClassicAdapter extends BaseAdapter {
    private final String mSectionId;
    private final List<GBItem> mItems;
    private final boolean mTile;

    public MapsListClassicAdapter(Fragment fragment, String sectionId, List<GBItem> items) {
        this(sectionId, items, false);
    }

    /**
     * With tile, the image is as wide as the list and the texts are under it.
     */
    MapsListClassicAdapter(String sectionId, List<GBItem> items, boolean tile) {
        mSectionId = sectionId;
        mItems = items;
        mTile = tile;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public GBItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(mTile ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            int pad = UiUtils.convertDpToPixel(8, context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Settings.getGbsettingsSectionsBordercolor(mSectionId));
            int size = UiUtils.convertDpToPixel(mTile ? 160 : 72, context);
            row.addView(image, new LinearLayout.LayoutParams(mTile ? LinearLayout.LayoutParams.MATCH_PARENT : size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(context);
            title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
            title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
            texts.addView(title);
            TextView address = new TextView(context);
            address.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
            texts.addView(address);
            row.addView(texts);
        }
        GBItem item = getItem(position);
        DataManager.instance().loadImage(item.getImage(), (ImageView) row.getChildAt(0));
        ViewGroup texts = (ViewGroup) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(item.getTitle());
        ((TextView) texts.getChildAt(1)).setText(item.getText());
        return row;
    }
}

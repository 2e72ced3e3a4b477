package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.photos.PhotoListInstagram;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * One photo a row, as wide as the list, with its title under it.
 */
public class PhotoListInstagramAdapter extends BaseAdapter {
    private final PhotoListInstagram mFragment;
    private final String mSectionId;
    private final List<GBItem> mItems;

    public PhotoListInstagramAdapter(PhotoListInstagram fragment, String sectionId, List<GBItem> items) {
        mFragment = fragment;
        mSectionId = sectionId;
        mItems = items;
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
            row.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Settings.getGbsettingsSectionsBordercolor(mSectionId));
            row.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(240, context)));
            TextView title = new TextView(context);
            title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
            title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
            int pad = UiUtils.convertDpToPixel(8, context);
            title.setPadding(pad, pad, pad, pad);
            row.addView(title);
        }
        GBItem item = getItem(position);
        DataManager.instance().loadImage(item.getImage(), (ImageView) row.getChildAt(0));
        ((TextView) row.getChildAt(1)).setText(item.getTitle());
        return row;
    }
}

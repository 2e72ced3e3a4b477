/*
 * Lists a Facebook section's posts in vertical rows. Each row holds a line with the item title and
 * date, then the text, then a 160dp-high image. The adapter keeps no list of its own: it reads the
 * fragment's list on every call, so the fragment must update that list before notifying the
 * adapter.
 */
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
import com.obvizo.v2.fragments.facebook.FacebookListCover;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;

/**
 * The page's posts, one a row: its author and date, its text, its picture as wide as the row.
 */
public class FacebookListCoverAdapter extends BaseAdapter {
    /**
     * The source of the items. Count and lookup go through getmItemsList each time.
     */
    private final FacebookListCover mFragment;
    private final Context mContext;
    private final String mSectionId;

    public FacebookListCoverAdapter(FacebookListCover fragment, Context context, String sectionId) {
        mFragment = fragment;
        mContext = context;
        mSectionId = sectionId;
    }

    @Override
    public int getCount() {
        // Reads the fragment's current list, so the count follows whatever the fragment holds at
        // the time.
        return mFragment.getmItemsList().size();
    }

    @Override
    public GBItem getItem(int position) {
        return mFragment.getmItemsList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = UiUtils.convertDpToPixel(8, mContext);
            row.setPadding(pad, pad, pad, pad);
            // Colours and sizes are applied once when the row is created. That is enough because
            // every row belongs to the same section.
            row.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            TextView author = new TextView(mContext);
            author.setTextColor(Settings.getGbsettingsSectionsInfosfontColor(mSectionId));
            row.addView(author);
            TextView text = new TextView(mContext);
            text.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
            text.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
            row.addView(text);
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Full width and 160dp high, cropped to fill.
            row.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(160, mContext)));
        }
        // The binding reads children by position: 0 is the title and date line, 1 is the text, 2
        // is the image.
        GBItem post = getItem(position);
        ((TextView) row.getChildAt(0)).setText(post.getTitle() + " · " + post.getDate());
        ((TextView) row.getChildAt(1)).setText(post.getText());
        // The image is loaded into the row's own ImageView, so a reused row is pointed at the new
        // post's image.
        DataManager.instance().loadImage(post.getImage(), (ImageView) row.getChildAt(2));
        return row;
    }
}

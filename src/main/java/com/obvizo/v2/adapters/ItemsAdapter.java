/*
 * Base adapter for section item lists. It serves items by position from the list it is given.
 * createRow builds a row with the image first and a title-and-text box second, and bindRow fills a
 * row by those child positions. Subclasses build rows with createRow and fill them with bindRow.
 * Any other layout would break bindRow's casts.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.View;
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
 * The rows of a section's items: each item's image, with its title and text under or beside it.
 */
public abstract class ItemsAdapter extends BaseAdapter {
    protected final String mSectionId;
    /**
     * The caller's list itself is kept, so changes the caller makes to it show here after a
     * data-set change.
     */
    protected final List<GBItem> mItems;

    protected ItemsAdapter(String sectionId, List<GBItem> items) {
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

    /**
     * A row whose image (MATCH_PARENT wide for the row's width) is over the texts when vertical,
     * else beside them; the title is larger by titleExtraSize.
     */
    protected LinearLayout createRow(Context context, boolean vertical, int imageWidth, int imageHeight, int titleExtraSize) {
        // The 8dp padding is used both around the row and between the image and the texts.
        int pad = UiUtils.convertDpToPixel(8, context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        row.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Settings.getGbsettingsSectionsBordercolor(mSectionId));
        // The image is child 0 and the texts box is child 1, which is what bindRow relies on.
        row.addView(image, new LinearLayout.LayoutParams(imageWidth, imageHeight));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // In a vertical row the texts sit 8dp below the image, in a horizontal one 8dp to its
        // right.
        texts.setPadding(vertical ? 0 : pad, vertical ? pad : 0, 0, 0);
        TextView title = new TextView(context);
        title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        // For example, a section title size of 14 with titleExtraSize 4 gives 18sp.
        title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId) + titleExtraSize);
        texts.addView(title);
        TextView text = new TextView(context);
        text.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
        texts.addView(text);
        row.addView(texts);
        return row;
    }

    protected View bindRow(LinearLayout row, GBItem item) {
        ImageView image = (ImageView) row.getChildAt(0);
        // Cleared first so a reused row does not keep the image of the item it showed before.
        image.setImageDrawable(null);
        DataManager.instance().loadImage(item.getImage(), image);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(item.getTitle());
        ((TextView) texts.getChildAt(1)).setText(item.getText());
        return row;
    }
}

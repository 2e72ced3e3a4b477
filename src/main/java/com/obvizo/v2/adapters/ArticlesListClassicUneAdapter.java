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
import com.obvizo.v2.fragments.articles.ArticleListClassicUne;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * One article a row: the first (the "une") with its image across the list, the others with a
 * thumbnail beside their title and text. The native ad's row can't be tapped: the ad takes its own
 * taps.
 */
public class ArticlesListClassicUneAdapter extends BaseAdapter {
    private final String mSectionId;
    private final List<GBItem> mItems;

    public ArticlesListClassicUneAdapter(ArticleListClassicUne fragment, String sectionId, List<GBItem> items) {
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).getType().equals("facebooknativead");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            boolean une = position == 0;
            int pad = UiUtils.convertDpToPixel(8, context);
            row = new LinearLayout(context);
            row.setOrientation(une ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            row.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Settings.getGbsettingsSectionsBordercolor(mSectionId));
            row.addView(image, une ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(180, context))
                    : new LinearLayout.LayoutParams(UiUtils.convertDpToPixel(96, context), UiUtils.convertDpToPixel(72, context)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(une ? 0 : pad, une ? pad : 0, 0, 0);
            TextView title = new TextView(context);
            title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
            title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId) + (une ? 4 : 0));
            texts.addView(title);
            TextView text = new TextView(context);
            text.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
            texts.addView(text);
            row.addView(texts);
        }
        GBItem item = getItem(position);
        ImageView image = (ImageView) row.getChildAt(0);
        image.setImageDrawable(null);
        DataManager.instance().loadImage(item.getImage(), image);
        ViewGroup texts = (ViewGroup) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(item.getTitle());
        ((TextView) texts.getChildAt(1)).setText(item.getText());
        return row;
    }
}

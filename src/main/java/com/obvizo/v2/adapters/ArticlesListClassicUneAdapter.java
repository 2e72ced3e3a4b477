package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.fragments.articles.ArticleListClassicUne;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * One article a row: the first (the "une") with its image across the list, the others with a
 * thumbnail beside their title and text. The native ad's row can't be tapped: the ad takes its own
 * taps.
 */
public class ArticlesListClassicUneAdapter extends ItemsAdapter {

    public ArticlesListClassicUneAdapter(ArticleListClassicUne fragment, String sectionId, List<GBItem> items) {
        super(sectionId, items);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the une's wide row and the thumbnail rows from being recycled into
        // each other, since getView reuses convertView as it comes.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every item needs a non-null type, or this throws.
        return !getItem(position).getType().equals("facebooknativead");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        boolean une = position == 0;
        LinearLayout row = convertView != null ? (LinearLayout) convertView
                : createRow(context, une, une ? LinearLayout.LayoutParams.MATCH_PARENT : UiUtils.convertDpToPixel(96, context),
                UiUtils.convertDpToPixel(une ? 180 : 72, context), une ? 4 : 0);
        return bindRow(row, getItem(position));
    }
}

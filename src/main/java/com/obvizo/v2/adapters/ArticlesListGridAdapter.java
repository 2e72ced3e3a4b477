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
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * The articles two a row, each cell its image over its title. A tap on a cell gives the listener
 * the item's index in the list; the native ad's cell takes its own taps.
 */
public class ArticlesListGridAdapter extends BaseAdapter {
    private static final int COLUMNS = 2;
    private final VideosListGridUneAdapter.GridUneListener mListener;
    private final String mSectionId;
    private final List<GBItem> mItems;

    public ArticlesListGridAdapter(VideosListGridUneAdapter.GridUneListener listener, String sectionId, List<GBItem> items) {
        mListener = listener;
        mSectionId = sectionId;
        mItems = items;
    }

    @Override
    public int getCount() {
        return (mItems.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public GBItem getItem(int position) {
        return mItems.get(position * COLUMNS);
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
            int pad = UiUtils.convertDpToPixel(4, context);
            row.setPadding(pad, pad, pad, pad);
            for (int c = 0; c < COLUMNS; c++) {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setPadding(pad, pad, pad, pad);
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(Settings.getGbsettingsSectionsBordercolor(mSectionId));
                cell.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(110, context)));
                TextView title = new TextView(context);
                title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
                title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
                title.setLines(2);
                cell.addView(title);
                row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int c = 0; c < COLUMNS; c++) {
            final int index = position * COLUMNS + c;
            LinearLayout cell = (LinearLayout) row.getChildAt(c);
            cell.setVisibility(index < mItems.size() ? View.VISIBLE : View.INVISIBLE);
            if (index >= mItems.size()) continue;
            GBItem item = mItems.get(index);
            ImageView image = (ImageView) cell.getChildAt(0);
            image.setImageDrawable(null);
            DataManager.instance().loadImage(item.getImage(), image);
            ((TextView) cell.getChildAt(1)).setText(item.getTitle());
            cell.setOnClickListener(item.getType().equals("facebooknativead") ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickItem(index);
                }
            });
        }
        return row;
    }
}

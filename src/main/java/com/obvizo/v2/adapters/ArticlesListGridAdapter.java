/*
 * Lays out a section's items two to a grid row, reusing ItemsAdapter's cells. Row positions map to
 * item indexes as position * COLUMNS + column. Cells past the end of the list are hidden. Taps
 * report the item's index, not the row's.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.UiUtils;

import java.util.List;

/**
 * The articles two a row, each cell its image over its title and text. A tap on a cell gives the listener
 * the item's index in the list; the native ad's cell takes its own taps.
 */
public class ArticlesListGridAdapter extends ItemsAdapter {
    /**
     * Cells per row, used in the count, the index mapping and the cell loop alike.
     */
    private static final int COLUMNS = 2;
    private final VideosListGridUneAdapter.GridUneListener mListener;

    public ArticlesListGridAdapter(VideosListGridUneAdapter.GridUneListener listener, String sectionId, List<GBItem> items) {
        super(sectionId, items);
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up, so 5 items give (5 + 1) / 2 = 3 rows and 4 items give 2 rows.
        return (mItems.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public GBItem getItem(int position) {
        // Returns only the first item of the row. For example, row 2 gives item 4.
        return mItems.get(position * COLUMNS);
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
                LinearLayout cell = createRow(context, true, LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(110, context), 0);
                // Zero width with weight 1 splits the row equally between the columns.
                row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int c = 0; c < COLUMNS; c++) {
            final int index = position * COLUMNS + c;
            LinearLayout cell = (LinearLayout) row.getChildAt(c);
            // INVISIBLE rather than GONE keeps the empty slot's space, so a last lone cell stays
            // half the row's width.
            cell.setVisibility(index < mItems.size() ? View.VISIBLE : View.INVISIBLE);
            if (index >= mItems.size()) continue;
            GBItem item = mItems.get(index);
            bindRow(cell, item);
            // The ad's cell gets a null listener, which also clears any listener left on a reused
            // cell.
            cell.setOnClickListener(item.getType().equals("facebooknativead") ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, row 2, column 1 reports index 5.
                    mListener.onClickItem(index);
                }
            });
        }
        return row;
    }
}

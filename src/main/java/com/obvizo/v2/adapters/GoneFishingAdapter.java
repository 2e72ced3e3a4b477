/*
 * Fills a list with a fixed set of leading views followed by a single GoneFishingCell styled with
 * the section's colours. No row is clickable. Views are handed back as they are, never recycled.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.views.cells.GoneFishingCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The one row of a list while the app is deactivated.
 */
public class GoneFishingAdapter extends BaseAdapter {
    /**
     * Built once in the constructor and returned for every last row.
     */
    private final GoneFishingCell mCell;
    /** The list's leading rows, shown above the cell. */
    public List<View> mLead = new ArrayList<View>();

    public GoneFishingAdapter(Context context, String sectionId) {
        mCell = new GoneFishingCell(context);
        mCell.initUI(context, Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsBordercolor(sectionId), sectionId);
    }

    @Override
    public int getCount() {
        // Leading rows plus the cell. For example, 2 lead views give 3 rows.
        return mLead.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps the list from recycling these views, since the same instances are returned each
        // time.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions below mLead.size() return the lead views, and the last position returns the
        // cell.
        return position < mLead.size() ? mLead.get(position) : mCell;
    }
}

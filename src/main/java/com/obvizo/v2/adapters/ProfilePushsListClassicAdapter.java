/*
 * Lists the push history as rows of a push's text over its date, reading the pushes from the
 * fragment's list on each call, so the list view only follows changes after a data-set-changed
 * notification.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.profile.ProfilePushsListClassicFragment;
import com.obvizo.v2.models.GBPush;
import com.obvizo.v2.utils.UiUtils;

/**
 * The pushes of the history: a row with the push's text over its date.
 */
public class ProfilePushsListClassicAdapter extends BaseAdapter {
    private final ProfilePushsListClassicFragment mFragment;
    private final String mSectionId;

    public ProfilePushsListClassicAdapter(ProfilePushsListClassicFragment fragment, String sectionId) {
        mFragment = fragment;
        mSectionId = sectionId;
    }

    @Override
    public int getCount() {
        return mFragment.getmListItems().size();
    }

    @Override
    public GBPush getItem(int position) {
        return mFragment.getmListItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow position, not the push.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Rows are only LinearLayouts made below, so a recycled view casts safely; null means a
        // new row.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = UiUtils.convertDpToPixel(12, context);
            row.setPadding(pad, pad, pad, pad);
            TextView text = new TextView(context);
            text.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
            // The push text uses the section's title font size, while the date keeps the default
            // size.
            text.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
            row.addView(text);
            TextView date = new TextView(context);
            date.setTextColor(Settings.getGbsettingsSectionsInfosfontColor(mSectionId));
            row.addView(date);
        }
        // Text is child 0 and date child 1, as added when the row was built.
        GBPush push = getItem(position);
        ((TextView) row.getChildAt(0)).setText(push.getText());
        ((TextView) row.getChildAt(1)).setText(push.getDate());
        return row;
    }
}

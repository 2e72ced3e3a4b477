/*
 * A horizontal row of an icon and a label, built by initUI with sizes and colours taken from the
 * section's settings.
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

/**
 * A button of the profile tab: an icon and its word.
 */
public class ProfileAccountCell extends LinearLayout {

    public ProfileAccountCell(Context context) {
        super(context);
    }

    /**
     * The icon is a fixed square, and its right margin reuses the row padding so the gap before
     * the word equals the outer padding. Each call adds new views, so a second call would add a
     * second icon and word.
     */
    public void initUI(Context context, String sectionId, String title, int iconRes) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = UiUtils.convertDpToPixel(12, context);
        setPadding(pad, pad, pad, pad);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        int size = UiUtils.convertDpToPixel(24, context);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = pad;
        addView(icon, lp);

        TextView word = new TextView(context);
        word.setText(title);
        word.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(sectionId));
        word.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(sectionId));
        addView(word);
    }
}

/*
 * A padded, centred text cell with a bordered background, whose colours come from initUI and whose
 * message comes from Languages.getGoneFishing().
 */
package com.obvizo.v2.views.cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

/**
 * Shown in place of the items while the app is deactivated.
 */
public class GoneFishingCell extends TextView {

    public GoneFishingCell(Context context) {
        super(context);
    }

    /**
     * The GradientDrawable gives a filled background with a one-unit border in borderColor; the
     * text takes the title colour configured for sectionId, so the cell matches its section.
     */
    public void initUI(Context context, int backgroundColor, int borderColor, String sectionId) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setStroke(UiUtils.convertDpToPixel(1, context), borderColor);
        setBackground(background);
        int pad = UiUtils.convertDpToPixel(24, context);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Settings.getGbsettingsSectionsTitlefontColor(sectionId));
        setText(Languages.getGoneFishing());
    }
}

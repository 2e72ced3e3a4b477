/*
 * Navbar buttons come only from the two factories. Each picks a localized word and hands it to the
 * private constructor, which styles it with the section's title colour and with the section's
 * button colour at the section's opacity as background.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

/**
 * A button of the navbar: a word on the section's button background.
 */
public class CommonNavbarButton extends TextView {

    private CommonNavbarButton(Context context, String sectionId, String word) {
        super(context);
        setText(word);
        setGravity(Gravity.CENTER);
        setTextColor(Settings.getGbsettingsSectionsNavbarTitlefontColor(sectionId));
        // addOpacity replaces the colour's own alpha, so only the opacity setting decides how
        // see-through the background is.
        setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionId)));
        // The padding is 10 dp on each side and none at the top or bottom: 30 px at density 3.
        int pad = UiUtils.convertDpToPixel(10, context);
        setPadding(pad, 0, pad, 0);
    }

    public static CommonNavbarButton createBackButton(Context context, String sectionId) {
        return new CommonNavbarButton(context, sectionId, "‹ " + Languages.getBack());
    }

    public static CommonNavbarButton createSettingsButton(Context context, String sectionId) {
        return new CommonNavbarButton(context, sectionId, Languages.getSettings());
    }
}

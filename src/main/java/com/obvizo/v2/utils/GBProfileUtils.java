package com.obvizo.v2.utils;

import android.content.Context;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.views.profile.GBProfileFieldBasic;
import com.obvizo.v2.views.profile.GBProfileFieldCommon;

public class GBProfileUtils {

    /**
     * The view of the section's field at the position: a basic field for the user's name,
     * location and description, a common one for a custom text field.
     */
    public static GBProfileFieldCommon createProfileField(Context context, String sectionId, int position) {
        // Type, id and title are all read for the same position among the section's fields.
        SettingsConstants.ProfileFieldType type = Settings.getGbsettingsSectionsFieldsType(sectionId, position);
        String id = Settings.getGbsettingsSectionsFieldsId(sectionId, position);
        String title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, position);
        // Only TEXT fields get the common view. Any other type, null included, gets the basic
        // view.
        if (type == SettingsConstants.ProfileFieldType.TEXT) {
            return new GBProfileFieldCommon(context, sectionId, type, id, title);
        }
        return new GBProfileFieldBasic(context, sectionId, type, id, title);
    }
}

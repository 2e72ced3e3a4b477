package com.obvizo.v2.views.profile;

import android.content.Context;

import com.obvizo.v2.data.SettingsConstants;

/**
 * A field of the user's own infos (name, location, description), where a custom field holds an
 * attribute.
 */
public class GBProfileFieldBasic extends GBProfileFieldCommon {

    /**
     * Adds nothing to GBProfileFieldCommon. It differs only by its type.
     */
    public GBProfileFieldBasic(Context context, String sectionId, SettingsConstants.ProfileFieldType fieldType, String fieldId, String title) {
        super(context, sectionId, fieldType, fieldId, title);
    }
}

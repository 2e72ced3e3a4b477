package com.obvizo.v2.views.profile;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;

/**
 * A field of the user's profile, as the profile section's settings describe it: its title over
 * its value. The value of a custom field is the user's attribute of the field's id.
 */
public class GBProfileFieldCommon extends LinearLayout {
    private final SettingsConstants.ProfileFieldType mFieldType;
    private final String mFieldId;
    private final TextView mValue;

    public GBProfileFieldCommon(Context context, String sectionId, SettingsConstants.ProfileFieldType fieldType, String fieldId, String title) {
        super(context);
        mFieldType = fieldType;
        mFieldId = fieldId;
        setOrientation(VERTICAL);
        int pad = UiUtils.convertDpToPixel(12, context);
        // Vertical padding is half the horizontal: 12 dp at the sides, 6 dp top and bottom. An odd
        // pixel count rounds down, so 25 px gives 12.
        setPadding(pad, pad / 2, pad, pad / 2);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Settings.getGbsettingsSectionsInfosfontColor(sectionId));
        addView(titleView);

        mValue = new TextView(context);
        mValue.setTextColor(Settings.getGbsettingsSectionsTextfontColor(sectionId));
        mValue.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(sectionId));
        addView(mValue);
    }

    public SettingsConstants.ProfileFieldType getFieldType() {
        return mFieldType;
    }

    public String getFieldId() {
        return mFieldId;
    }

    /**
     * Shows the value. The profile tab only shows values (editable false); no screen here edits them.
     */
    public void initFieldWithData(String value, boolean editable) {
        // A null value shows as empty text.
        mValue.setText(value);
    }
}

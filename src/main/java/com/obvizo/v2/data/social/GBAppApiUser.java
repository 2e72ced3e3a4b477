/*
 * Reads the signed-in user's profile fields from the private gbappapiuser preferences, one key per
 * field; this class only reads them.
 */
package com.obvizo.v2.data.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;

/**
 * The signed-in user, as the sign-in stored it in the preferences.
 */
public class GBAppApiUser {
    public static final String PREFERENCES = "gbappapiuser";
    private static final GBAppApiUser sInstance = new GBAppApiUser();

    public static GBAppApiUser instance() {
        return sInstance;
    }

    /**
     * Opens the preferences on each call, so a sign-in or sign-out shows at once; a missing key
     * gives null.
     */
    private String get(String key) {
        SharedPreferences p = GBApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return p.getString(key, null);
    }

    public String getGBUserId() {
        return get("user_id");
    }

    public String getDisplayName() {
        return get("display_name");
    }

    public String getLocation() {
        return get("location");
    }

    public String getDescription() {
        return get("description");
    }

    /**
     * A custom attribute of the user's profile.
     */
    public String getInternAttribWithId(String fieldId) {
        // The key is the field id with attrib_ in front.
        return get("attrib_" + fieldId);
    }
}

package com.obvizo.v2.models;

import org.json.JSONObject;

/**
 * The Facebook page a section shows: its name, about text, picture, cover and likes.
 */
public class GBFacebookPageinfo {
    private final JSONObject mJson;

    public GBFacebookPageinfo(JSONObject json) {
        mJson = json;
    }

    /**
     * isNull is checked first because optString would give the text "null" for a JSON null. A
     * missing key gives "" either way.
     */
    private String get(String key) {
        return mJson.isNull(key) ? "" : mJson.optString(key);
    }

    public String getName() {
        return get("name");
    }

    public String getAbout() {
        return get("about");
    }

    public String getThumbnail() {
        return get("thumbnail");
    }

    public String getCover() {
        return get("cover");
    }

    public int getLikes() {
        // Gives 0 when the key is missing or not a number.
        return mJson.optInt("likes");
    }
}

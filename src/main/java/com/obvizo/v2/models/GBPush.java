/*
 * Reads a history push's section, item, URL, text and date from its JSON, each as a string, with
 * absent or JSON-null fields read as an empty string.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

/**
 * A push notification of the history.
 */
public class GBPush {
    private final JSONObject mJson;

    public GBPush(JSONObject json) {
        mJson = json;
    }

    private String get(String key) {
        return mJson.isNull(key) ? "" : mJson.optString(key);
    }

    public String getSectionId() {
        return get("section_id");
    }

    public String getItemId() {
        return get("item_id");
    }

    public String getUrl() {
        return get("url");
    }

    public String getText() {
        return get("text");
    }

    public String getDate() {
        return get("date");
    }
}

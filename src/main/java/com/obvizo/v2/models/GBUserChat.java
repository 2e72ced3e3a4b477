/*
 * Copies a user's id, name and photo URL out of the JSON once, each empty when absent, so that
 * only strings are kept when the object is serialized.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A chat user's infos.
 */
public class GBUserChat implements Serializable {
    private final String mUserId, mName, mUrlPhoto;

    public GBUserChat(JSONObject json) {
        mUserId = json.optString("id");
        mName = json.optString("name");
        mUrlPhoto = json.optString("photo");
    }

    public String getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }

    public String getUrlPhoto() {
        return mUrlPhoto;
    }
}

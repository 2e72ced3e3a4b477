/*
 * Reads a Twitter account's strings from its JSON, with absent or JSON-null fields read as an
 * empty string, and its three counts as ints.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

/**
 * The Twitter account a section shows: its banner, picture, names, bio and counts.
 */
public class GBTwitterPageInfos {
    private final JSONObject mJson;

    public GBTwitterPageInfos(JSONObject json) {
        mJson = json;
    }

    private String get(String key) {
        return mJson.isNull(key) ? "" : mJson.optString(key);
    }

    public String getBannerImage() {
        return get("banner_image");
    }

    public String getLargethumbnail() {
        return get("large_thumbnail");
    }

    public String getFullName() {
        return get("full_name");
    }

    public String getScreenName() {
        return get("screen_name");
    }

    public String getUserId() {
        return get("user_id");
    }

    public String getBio() {
        return get("bio");
    }

    /**
     * optInt gives 0 when the count is absent or can't be read as a number, and so do the two
     * counts below.
     */
    public int getNbTweets() {
        return mJson.optInt("nb_tweets");
    }

    public int getNbFollowers() {
        return mJson.optInt("nb_followers");
    }

    public int getNbFollowing() {
        return mJson.optInt("nb_following");
    }
}

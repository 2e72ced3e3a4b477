package com.obvizo.v2.models;

import org.json.JSONObject;

public class GBFacebookPageinfo {
    private final JSONObject mJson;

    public GBFacebookPageinfo(JSONObject json) {
        mJson = json;
    }
}

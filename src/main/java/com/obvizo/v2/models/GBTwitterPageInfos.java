package com.obvizo.v2.models;

import org.json.JSONObject;

public class GBTwitterPageInfos {
    private final JSONObject mJson;

    public GBTwitterPageInfos(JSONObject json) {
        mJson = json;
    }
}

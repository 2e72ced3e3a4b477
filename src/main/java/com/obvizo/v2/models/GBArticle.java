package com.obvizo.v2.models;

import android.os.Parcel;

import org.json.JSONObject;

public class GBArticle extends GBItem {

    public GBArticle(JSONObject json) {
        super(json);
    }

    public static final Creator<GBArticle> CREATOR = new Creator<GBArticle>() {
        public GBArticle createFromParcel(Parcel in) {
            return new GBArticle(readJson(in));
        }

        public GBArticle[] newArray(int size) {
            return new GBArticle[size];
        }
    };
}

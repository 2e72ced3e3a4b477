/*
 * A tweet item: it reads its fields through GBItem and has its own CREATOR, so that a parcel gives
 * back a GBTwitter.
 */
package com.obvizo.v2.models;

import android.os.Parcel;

import org.json.JSONObject;

public class GBTwitter extends GBItem {

    public GBTwitter(JSONObject json) {
        super(json);
    }

    public static final Creator<GBTwitter> CREATOR = new Creator<GBTwitter>() {
        public GBTwitter createFromParcel(Parcel in) {
            return new GBTwitter(readJson(in));
        }

        public GBTwitter[] newArray(int size) {
            return new GBTwitter[size];
        }
    };
}

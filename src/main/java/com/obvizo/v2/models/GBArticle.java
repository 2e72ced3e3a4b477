/*
 * Wraps an article row's JSON in GBItem, and has its own CREATOR so that a parcel gives back a
 * GBArticle. A native ad becomes such a row: its title and body go into a new JSON object whose id
 * and type both mark the row as an ad.
 */
package com.obvizo.v2.models;

import android.os.Parcel;

import com.obvizo.v2.data.ads.GBNativeAd;

import org.json.JSONException;
import org.json.JSONObject;

public class GBArticle extends GBItem {

    public GBArticle(JSONObject json) {
        super(json);
    }

    /**
     * The row of a native ad in an article list, of type "facebooknativead".
     */
    public static GBArticle createArticleFromNativeAd(GBNativeAd ad) {
        try {
            return new GBArticle(new JSONObject().put("id", "facebooknativead").put("type", "facebooknativead")
                    .put("title", ad.getNativeAd().getAdTitle()).put("text", ad.getNativeAd().getAdBody()));
        } catch (JSONException e) {
            // The keys are fixed and the values are strings, so a failing put is treated as a
            // broken state, not as bad input.
            throw new IllegalStateException(e);
        }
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

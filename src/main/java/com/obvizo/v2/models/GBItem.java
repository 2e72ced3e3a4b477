/*
 * Holds one backend JSON object and reads its fields as strings, with absent or JSON-null fields
 * read as an empty string. An item crosses a parcel as its JSON text: writeToParcel writes the
 * string, and readJson parses it back for this class's CREATOR and for those of its subclasses.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a section (article, photo, place, tweet, post), kept as the JSON the backend sent.
 */
public class GBItem implements Parcelable {

    protected final JSONObject mJson;

    public GBItem(JSONObject json) {
        mJson = json;
    }

    public String get(String key) {
        // isNull is checked first because optString would turn a JSON null into the text "null".
        return mJson.isNull(key) ? "" : mJson.optString(key);
    }

    public String getId() {
        return get("id");
    }

    public String getType() {
        return get("type");
    }

    public String getTitle() {
        return get("title");
    }

    public String getText() {
        return get("text");
    }

    public String getImage() {
        return get("image");
    }

    public String getDate() {
        return get("date");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mJson.toString());
    }

    protected static JSONObject readJson(Parcel in) {
        try {
            return new JSONObject(in.readString());
        } catch (JSONException e) {
            // Text in the parcel that isn't JSON is rejected as a bad argument instead of becoming
            // an empty item.
            throw new IllegalArgumentException(e);
        }
    }

    public static final Creator<GBItem> CREATOR = new Creator<GBItem>() {
        public GBItem createFromParcel(Parcel in) {
            return new GBItem(readJson(in));
        }

        public GBItem[] newArray(int size) {
            return new GBItem[size];
        }
    };
}

package com.obvizo.v2.models;

import org.json.JSONObject;

/**
 * A user of the app, as the backend gives it.
 */
public class GBUser extends GBUserChat {

    /**
     * Reads only the id, name and photo that GBUserChat takes from the JSON.
     */
    public GBUser(JSONObject json) {
        super(json);
    }

    /**
     * The id as the backend gives it, which the chat uses as it is.
     */
    public String getUnformattedId() {
        return getUserId();
    }
}

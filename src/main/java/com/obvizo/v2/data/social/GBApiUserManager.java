/*
 * Treats the user as signed in when the stored user id passes Utils.isStringValid.
 */
package com.obvizo.v2.data.social;

import com.obvizo.v2.utils.Utils;

public class GBApiUserManager {
    private static final GBApiUserManager sInstance = new GBApiUserManager();

    public static GBApiUserManager instance() {
        return sInstance;
    }

    public boolean isLoggedIn() {
        return Utils.isStringValid(GBAppApiUser.instance().getGBUserId());
    }
}

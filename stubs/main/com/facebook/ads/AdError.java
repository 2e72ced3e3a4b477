/*
 * Stand-in for the ad network's load error (com.facebook.ads.AdError). Not the real SDK.
 */
package com.facebook.ads;

public class AdError {
    private final String mErrorMessage;

    public AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}

package com.obvizo.v2.data.ads;

import com.facebook.ads.NativeAd;
import com.obvizo.v2.data.Settings;

/**
 * A loaded native ad and the list index its row takes.
 */
public class GBNativeAd {
    private final NativeAd mNativeAd;

    public GBNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * Every ad gives the same row index, the one in the settings, whatever the ad is.
     */
    public int getIndex() {
        return Settings.getFacebookNativeAdIndex();
    }
}

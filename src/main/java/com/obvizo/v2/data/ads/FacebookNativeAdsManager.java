/*
 * Loads native ads for the placement id from Settings and reports each outcome to one
 * AdsManagerListener: a loaded ad wrapped in GBNativeAd, or a failure after a logged warning. The
 * constructor starts the first load; each refreshBanner call makes and loads a fresh NativeAd with
 * this object as its listener.
 */
package com.obvizo.v2.data.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.GBLog;

/**
 * Loads a native ad of the app's placement as soon as it is made, and a new one on each refresh.
 */
public class FacebookNativeAdsManager implements AdListener {
    private static final String TAG = FacebookNativeAdsManager.class.getSimpleName();
    private final AdsManagerListener mListener;

    public FacebookNativeAdsManager(Context context, AdsManagerListener listener) {
        mListener = listener;
        refreshBanner(context);
    }

    public void refreshBanner(Context context) {
        NativeAd nativeAd = new NativeAd(context, Settings.getFacebookNativeAdPlacementId());
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The cast holds because this listener is only set on NativeAd instances.
        mListener.onAdExists(new GBNativeAd((NativeAd) ad));
    }

    @Override
    public void onError(Ad ad, AdError error) {
        GBLog.w(TAG, "no native ad: " + error.getErrorMessage());
        mListener.onAdFailed();
    }
}

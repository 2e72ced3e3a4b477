package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * Told of the ad an ads manager loaded, or that none could be loaded.
 */
public interface AdsManagerListener {
    /**
     * A banner ad, as a view to show.
     */
    void onAdExists(View view);

    /**
     * A native ad, to show as a row of a list.
     */
    void onAdExists(GBNativeAd banner);

    /**
     * Called instead of onAdExists when no ad could be loaded.
     */
    void onAdFailed();
}

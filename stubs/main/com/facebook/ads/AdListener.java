/*
 * Stand-in for the ad network's ad listener (com.facebook.ads.AdListener), with only the calls the
 * app makes. Not the real SDK.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);
}

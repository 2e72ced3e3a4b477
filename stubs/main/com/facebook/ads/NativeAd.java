/*
 * Stand-in for the ad network's native ad (com.facebook.ads.NativeAd of the Audience Network SDK),
 * with only the calls the app makes. Not the real SDK: it delivers a placeholder ad for a configured
 * placement, none when the placement is empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private final String mPlacementId;
    private AdListener mListener;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        // Answers without any network request, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mPlacementId.isEmpty()) mListener.onError(NativeAd.this, new AdError("No fill"));
                else mListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return "Sponsored: placeholder ad";
    }

    public String getAdBody() {
        return "A native ad of placement " + mPlacementId + ".";
    }
}

/*
 * Stand-in for the ad network's ad type (com.facebook.ads.Ad). Not the real SDK.
 */
package com.facebook.ads;

public interface Ad {
}

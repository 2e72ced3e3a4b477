/*
 * Gives one shared instance that reports the device's last known location: the newest fix across
 * the enabled location providers, or null when location permission is missing or no provider has a
 * fix.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.utils.PermissionsUtils;

public class GBGeolocManager {
    private static final GBGeolocManager sInstance = new GBGeolocManager();

    public static GBGeolocManager getInstance() {
        return sInstance;
    }

    /**
     * The platform's most recent known location, null when there is none or no permission.
     */
    @SuppressWarnings("MissingPermission")
    public Location getLastLocation() {
        if (!PermissionsUtils.isLocationPermissionGranted()) return null;
        LocationManager lm = (LocationManager) GBApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            // Newest fix wins by its time: if fixes are stamped 1000 and 2000 ms, the 2000 one is
            // kept, and providers with no fix are skipped.
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }
}

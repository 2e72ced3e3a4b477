/*
 * Checks the fine location permission and shows a long toast about it. Both go through the
 * GBApplication singleton, so a caller needs no context of its own.
 */
package com.obvizo.v2.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.obvizo.examplecon.R;
import com.obvizo.v2.GBApplication;

public class PermissionsUtils {
    public static boolean isLocationPermissionGranted() {
        return GBApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void showToastForLocationPermission() {
        Toast.makeText(GBApplication.getInstance(), R.string.location_permission, Toast.LENGTH_LONG).show();
    }
}

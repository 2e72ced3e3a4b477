/*
 * Three helpers: a check for API 16 and up, a string test that rejects null, blank and the literal
 * "null", and an alpha setter for views.
 */
package com.obvizo.v2.utils;

import android.os.Build;
import android.view.View;

public class Utils {
    public static boolean hasJellyBean_API16() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isStringValid(String s) {
        return s != null && s.trim().length() > 0 && !s.equals("null");
    }

    public static void setAlphaForAllApi(View view, float alpha) {
        view.setAlpha(alpha);
    }
}

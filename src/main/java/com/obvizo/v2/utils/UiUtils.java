/*
 * Stateless helpers for drawing the section views. Each works on colours, drawables and sizes, and
 * reads only its arguments, the given resources or the context's display metrics.
 */
package com.obvizo.v2.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.obvizo.examplecon.R;
import com.obvizo.v2.data.SettingsConstants;

public class UiUtils {
    /**
     * Replaces the alpha of the color with the opacity, from 0 (transparent) to 1 (opaque).
     */
    public static int addOpacity(int color, float opacity) {
        // The opacity is clamped to 0..1 before it is scaled to 0..255, and the red, green and
        // blue parts are kept. For example, 0.5 gives an alpha of round(127.5) = 128, and 1.7
        // gives 255.
        return Color.argb(Math.round(Math.max(0, Math.min(1, opacity)) * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int convertDpToPixel(float dp, Context context) {
        // The result is rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp
        // at 1.5 gives round(4.5) = 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Drawable createRectangleBackground(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    public static void setTintDrawable(Drawable drawable, int color) {
        // mutate keeps the filter from reaching other drawables that share the same state. SRC_IN
        // paints the colour wherever the drawable is opaque. A null drawable is skipped.
        if (drawable != null) drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The height of the category bar of the template, 0 for none.
     */
    public static int getCategoryHeight(Resources res, SettingsConstants.CategoryTemplate template) {
        if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) return res.getDimensionPixelSize(R.dimen.circleband_height);
        if (template == SettingsConstants.CategoryTemplate.PAGER) return res.getDimensionPixelSize(R.dimen.category_pager_height);
        if (template == SettingsConstants.CategoryTemplate.DROPDOWN) return res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
        return 0;
    }
}

package com.orange.phone.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Utility class to retrieve screen DPI
 */

public class DisplayDensity {

    /**
     * Computed once per process and never refreshed, so later density changes are not seen.
     */
    private static Boolean highDensityCache = null;

    /**
     * Returns if the display is a high density display (DPI > 160)
     * @param context
     * @return true if application display is high density.
     */
    public static boolean isHighDensity(Context context) {
        if (highDensityCache == null) {
            // Reading from the application context gives the same answer whichever context is
            // passed.
            Resources resources = context.getApplicationContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int density = metrics.densityDpi;
            highDensityCache = density > DisplayMetrics.DENSITY_DEFAULT;
        }
        return highDensityCache;
    }

 }

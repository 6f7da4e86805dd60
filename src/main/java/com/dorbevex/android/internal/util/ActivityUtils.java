package com.dorbevex.android.internal.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up of the SDK's in-app screens.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Shows the screen full screen (over the status bar) or not. */
    public static void configure(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

package com.orange.phone.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Starts activities that may be missing on the device.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** Starts the activity; false when nothing answers the intent. */
    public static boolean startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

package com.dorbevex.android.internal.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification helpers of the SDK.
 */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    /** Whether the user lets this app post notifications. */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}

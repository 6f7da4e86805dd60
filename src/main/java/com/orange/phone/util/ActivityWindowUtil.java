/*
 * Static helpers that change an Activity's window and the device power state for call screens:
 * dismissing the keyguard, waking the screen with a wake lock, and adding flags that show the
 * window over the lock screen and turn the screen on.
 */
package com.orange.phone.util;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.WindowManager;

public final class ActivityWindowUtil {

    /**
     * A true isLocking adds FLAG_DISMISS_KEYGUARD and false clears it, so callers switch the same
     * flag on and off.
     */
    public static void setLockScreenFlag(Activity activity, boolean isLocking) {
        if (isLocking) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    public static PowerManager.WakeLock acquireWakeLock(Activity activity, String wakeLockTag) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, wakeLockTag);
            // The lock has no timeout, so the caller owns the returned WakeLock and must release
            // it; null means no PowerManager was found and nothing was acquired.
            wakeLock.acquire();
            return wakeLock;
        }
        return null;
    }

    public static void applyIncomingCallFlags(Activity activity) {
        // Turn the screen on and show the activity over the lock screen
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public static void applyCallFlags(Activity activity) {
        // Same flags as applyIncomingCallFlags plus FLAG_KEEP_SCREEN_ON, which stops the screen
        // from timing out while the window is visible.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

}

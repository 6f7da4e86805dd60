package utils;

import android.content.Context;
import android.os.PowerManager;

import com.orange.phone.DialerApplication;

/**
 * State of the device's screen.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * True while the screen is on (the device is interactive).
     */
    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) DialerApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }
}

package analytics;

import android.os.Bundle;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.tag.EventTag;

/**
 * Analytics events that carry extras built here.
 */
public final class AnalyticsExtras {
    static final EventTag SPHERE_SWITCH = new EventTag("sphere_switch", "sphere_switch");

    /**
     * Tracks a switch from one sphere to another, with both sphere names as extras.
     */
    public static void logSphereSwitch(String fromSphere, String toSphere) {
        Bundle extras = new Bundle();
        extras.putString("from", fromSphere);
        extras.putString("to", toSphere);
        DialerApp.getInstance().getAnalytics().trackEvent(SPHERE_SWITCH, extras);
    }
}

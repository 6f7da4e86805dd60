/*
 * Sends phone-state broadcasts to the application and counts the views held by Robolectric's
 * shadow window manager to tell whether the caller overlay is on screen. callState drains the main
 * looper after each broadcast, so receivers have run before the count. One test expects one view
 * while the phone rings and none once the call is idle and six seconds have passed. The other
 * expects no view without the overlay permission, or for the number 112.
 */
package com.orange.phone.overlaymode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The caller overlay: a ringing call shows it over other apps, and it goes away after the call.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayModeBroadcastReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
    }

    private void callState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra("incoming_number", number));
        // Robolectric queues broadcast delivery on the main looper, so without this idle the
        // receiver would not have run when the windows are counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int overlayWindows() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        return windows.getViews().size();
    }

    @Test
    public void ringingCallShowsTheOverlayUntilTheCallEnds() {
        ShadowSettings.setCanDrawOverlays(true);
        callState(TelephonyManager.EXTRA_STATE_RINGING, "0612345678");
        assertEquals(1, overlayWindows());

        callState(TelephonyManager.EXTRA_STATE_IDLE, "0612345678");
        // Moves the paused main looper's clock forward six seconds, so any removal scheduled
        // within that span runs before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, overlayWindows());
    }

    @Test
    public void withoutTheOverlayPermissionOrForAnEmergencyNumberNothingShows() {
        ShadowSettings.setCanDrawOverlays(false);
        callState(TelephonyManager.EXTRA_STATE_RINGING, "0612345678");
        assertEquals(0, overlayWindows());

        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted again so that only the number 112 can explain why no window
        // appears.
        callState(TelephonyManager.EXTRA_STATE_RINGING, "112");
        assertEquals(0, overlayWindows());
    }
}

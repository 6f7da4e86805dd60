/*
 * Checks that handlePendingPermissionRequest, with a floating-button request stored and overlay
 * drawing allowed, turns the button setting on and clears the stored request. setUp initialises
 * UserSettings before DialerPreferences.
 */
package com.orange.phone.settings;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DialerPreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DialerPreferences preferences;

    @Before
    public void setUp() {
        UserSettings.init(app);
        DialerPreferences.init(app);
        preferences = DialerPreferences.getInstance();
    }

    @Test
    public void aPendingFloatingButtonRequestFollowsTheOverlayPermissionOnce() {
        UserSettings.getInstance().setMelveLiaButton(false);
        preferences.setPendingPermissionRequest(AppSettings.PermissionRequest.MelveLiaButton);
        // The overlay permission is granted after the request is stored, so the handler finds it
        // already allowed.
        ShadowSettings.setCanDrawOverlays(true);

        preferences.handlePendingPermissionRequest(app);

        assertTrue(UserSettings.getInstance().isMelveLiaButtonEnabled());
        // The request is cleared, so a second call has nothing left to act on.
        assertNull(preferences.getPendingPermissionRequest());
    }
}

/*
 * Checks three helpers against Robolectric's device. AccessibilityInfo fills a bundle with
 * orientation, font scale, TalkBack and keyboard values. ActivityWindowUtil sets window flags for
 * calls, and CountryUtils answers numbering-plan lookups.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The land-qwerty qualifiers give a landscape screen and a qwerty keyboard. The bundle reports
     * these as orientation "2.0" and nav keyboard "true", with every value stored as a string.
     */
    @Test
    @Config(qualifiers = "land-qwerty")
    public void accessibilityInfoReportsFontScaleOrientationAndKeyboard() {
        Bundle bundle = AccessibilityInfo.addAccessibilityInfo(app, new Bundle());
        // The size key is absent until a font scale is written to system settings. Once the scale
        // is 1.3, the bundle carries "1.3".
        assertFalse(bundle.containsKey("accessibility_size"));
        assertEquals("2.0", bundle.getString("accessibility_orientation"));
        assertEquals("false", bundle.getString("accessibility_talk_back_enabled"));
        assertEquals("true", bundle.getString("accessibility_nav_keyboard_enabled"));

        Settings.System.putFloat(app.getContentResolver(), Settings.System.FONT_SCALE, 1.3f);
        assertEquals("1.3", AccessibilityInfo.addAccessibilityInfo(app, new Bundle()).getString("accessibility_size"));
    }

    @Test
    public void callWindowShowsOverTheLockScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // After both calls the window carries all three flags. Turning the lock-screen flag off
        // then clears dismiss-keyguard.
        ActivityWindowUtil.setLockScreenFlag(activity, true);
        ActivityWindowUtil.applyCallFlags(activity);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ActivityWindowUtil.setLockScreenFlag(activity, false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Test
    public void countryCodesComeFromTheNumberingPlan() {
        assertEquals(33, CountryUtils.getCountryCallingCode("FR"));
        // An unknown region code gives 0 rather than throwing.
        assertEquals(0, CountryUtils.getCountryCallingCode("XX"));
        assertTrue(CountryUtils.getSupportedRegions().contains("GB"));
        assertEquals("France", CountryUtils.getCountryName("FR"));
    }
}

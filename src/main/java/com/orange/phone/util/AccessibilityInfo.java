package com.orange.phone.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityInfo {

    /**
     * The method add to the bundle param the following accessibility settings:
     * <ul>
     * <li>accessibility_size</li>
     * <li>accessibility_orientation</li>
     * <li>accessibility_talk_back_enabled</li>
     * <li>accessibility_nav_keyboard_enabled</li>
     * </ul>
     *
     * @param context android application context
     * @param bundle  accessibility settings are stored in the bundle
     * @return the bundle that contain the result
     */
    public static Bundle addAccessibilityInfo(Context context, Bundle bundle) {
        try {
            // When the font scale setting is missing, the key is left out rather than given a
            // default.
            float fontScale = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE);
            bundle.putString("accessibility_size", Float.toString(fontScale));
        } catch (Settings.SettingNotFoundException ignore) {
            // ignore accessibility size if not found
        }
        // The int orientation is written as a float string, so ORIENTATION_PORTRAIT (1) becomes
        // "1.0".
        bundle.putString("accessibility_orientation", Float.toString(context.getResources().getConfiguration().orientation));
        bundle.putString("accessibility_talk_back_enabled", Boolean.toString(isTalkBackEnabled(context)));
        bundle.putString("accessibility_nav_keyboard_enabled", Boolean.toString(isNavKeyboardEnabled(context)));
        return bundle;
    }

    /**
     * True when any accessibility service is enabled, as AccessibilityManager.isEnabled reports
     * it.
     */
    private static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager.isEnabled();
    }

    private static boolean isNavKeyboardEnabled(Context context) {
        // Any keyboard type other than KEYBOARD_NOKEYS counts, including 12-key and qwerty.
        return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }
}

/*
 * Stores the validation switch as a boolean in the preferences that Configuration.getPreferences
 * returns. init must run before setEnabled, because the static preferences field stays null until
 * then. setEnabled saves with apply, which writes to disk in the background.
 */
package com.dorbevex.android.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevex.android.internal.Configuration;

/**
 * The SDK's validation mode, a switch kept in the SDK's preferences.
 */
public final class SdkValidator {

    private static SharedPreferences preferences;

    private SdkValidator() {
    }

    public static void init(Context context) {
        // The application context is used so that the static field never keeps an activity alive.
        preferences = Configuration.getPreferences(context.getApplicationContext());
    }

    public static void setEnabled(boolean enabled) {
        preferences.edit().putBoolean("com.norlenor.sdk_validator", enabled).apply();
    }
}

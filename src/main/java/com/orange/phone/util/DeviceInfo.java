package com.orange.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.orange.phone.DialerApp;

/**
 * What the app and the device report about themselves.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The app's version name, "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Maker, model and system build of the device.
     */
    public static String getBuildInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DISPLAY;
    }

    private static final String PREFERENCES = "DeviceInfo";
    private static final String KEY_STORED_INFO = "StoredInfo";
    private static final String KEY_INFO_STORED = "InfoStored";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The device and app description last stored, "" before the first update.
     */
    public static String getStoredInfo(Context context) {
        return preferences(context).getString(KEY_STORED_INFO, "");
    }

    public static void setInfoStored(Context context, boolean stored) {
        preferences(context).edit().putBoolean(KEY_INFO_STORED, stored).apply();
    }

    /**
     * Stores the current device and app description; a changed one is marked as not stored yet.
     */
    public static void update(Context context) {
        String info = getBuildInfo(context) + " " + getVersionName(context);
        if (!info.equals(getStoredInfo(context))) {
            preferences(context).edit().putString(KEY_STORED_INFO, info).putBoolean(KEY_INFO_STORED, false).apply();
        }
    }

    /**
     * Stores the description once, when none is stored yet.
     */
    public static void initialize(Context context) {
        if (getStoredInfo(context).isEmpty()) {
            update(context);
        }
    }

    public static void refresh(Context context) {
        update(context);
    }

    /**
     * Forgets the stored description, so that the next update stores it again.
     */
    public static void reset() {
        preferences(DialerApp.getInstance().getContext()).edit().clear().apply();
    }
}

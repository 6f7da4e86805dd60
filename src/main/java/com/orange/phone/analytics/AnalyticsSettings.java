/*
 * Keeps analytics preferences in the "Analytics" store through a singleton: the user's opt-in,
 * which AbstractAnalytics.isEnabled reads, and the SDK versions last reported by
 * AnalyticsAttributeTag. init must be called before getInstance, which returns null until then.
 */
package com.orange.phone.analytics;

import android.content.Context;

import com.orange.phone.settings.PreferencesStore;

public class AnalyticsSettings extends PreferencesStore {
    private static final String PREFS_NAME = "Analytics";
    private static final String PARAM_FIREBASE_SDK_VERSION = "firebase_sdk_version";
    private static final String PARAM_AIRSHIP_SDK_VERSION = "airship_sdk_version";

    private static AnalyticsSettings sInstance;

    /**
     * Prepare setting store if not initialized
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsSettings(context.getApplicationContext());
        }
    }

    /**
     * Not synchronized, and it returns null if init has not run yet.
     */
    public static AnalyticsSettings getInstance() {
        return sInstance;
    }

    private static final String PARAM_IS_ANALYTICS_ENABLED_BY_USER = "IsAnalyticsEnabledByUser";

    private AnalyticsSettings(Context context) {
        super(context);
    }

    @Override
    protected String getPrefsName() {
        return PREFS_NAME;
    }

    /**
     * Return boolean corresponding to "IsAnalyticsEnabledByUser" preference
     * Analytics is disabled by default
     *
     * @return true if analytics is enabled and false if disabled
     */
    public boolean isAnalyticsEnabledByUser() {
        return readBoolean(PARAM_IS_ANALYTICS_ENABLED_BY_USER, false);
    }

    public void setAnalyticsEnabledByUser(boolean enabled) {
        writeBoolean(PARAM_IS_ANALYTICS_ENABLED_BY_USER, enabled);
    }

    /**
     * Null until a version has been stored, so the first comparison in AnalyticsAttributeTag
     * always triggers a notification.
     */
    public String getNotifiedFirebaseSdkVersion() {
        return readString(PARAM_FIREBASE_SDK_VERSION, null);
    }

    public String getNotifiedAirshipSdkVersion() {
        return readString(PARAM_AIRSHIP_SDK_VERSION, null);
    }

    /**
     * Overwrites any earlier value, and is called only after the attribute change has been
     * notified.
     */
    public void setNotifiedFirebaseSdkVersion(String newVersion) {
        writeString(PARAM_FIREBASE_SDK_VERSION, newVersion);
    }

    public void setNotifiedAirshipSdkVersion(String newVersion) {
        writeString(PARAM_AIRSHIP_SDK_VERSION, newVersion);
    }
}

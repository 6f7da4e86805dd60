package com.urbanairship;

import android.content.SharedPreferences;

/**
 * Stand-in for Airship's privacy manager (Urban Airship is not served): the set of features that
 * may run, as bit flags kept in the stand-in's preferences. All of them are enabled until set.
 */
public class PrivacyManager {

    public static final int FEATURE_PUSH = 1;
    public static final int FEATURE_ANALYTICS = 1 << 1;
    public static final int FEATURE_TAGS_AND_ATTRIBUTES = 1 << 2;
    private static final int ALL_FEATURES = FEATURE_PUSH | FEATURE_ANALYTICS | FEATURE_TAGS_AND_ATTRIBUTES;
    private static final String KEY_ENABLED_FEATURES = "enabled_features";

    private final SharedPreferences mPreferences;

    PrivacyManager(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /** Sets the enabled features: exactly the ones given. */
    public void j(int... features) {
        int enabled = 0;
        for (int feature : features) {
            enabled |= feature;
        }
        mPreferences.edit().putInt(KEY_ENABLED_FEATURES, enabled).apply();
    }

    /** The enabled features. */
    public int e() {
        return mPreferences.getInt(KEY_ENABLED_FEATURES, ALL_FEATURES);
    }

    /** Whether the given feature is enabled. */
    public boolean isEnabled(int feature) {
        return (e() & feature) == feature;
    }
}

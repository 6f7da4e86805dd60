/*
 * Reports whether analytics is opted in. The value is the boolean stored under the analytics key
 * in the "norlenor.configuration" preferences, returned as stored, or the configuration's default
 * when nothing is stored there.
 */
package com.norlenor.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlenor.NorleNor;

/**
 * Whether the user lets the SDK record sessions and logs, kept beside the other opt-in states.
 */
public class OptInAnalyticsState {
    private static final String PREFERENCES_NAME = "norlenor.configuration";
    private static final String PERSISTENT_SETTINGS_OPTOUT_KEY = "norlenor.configuration.optout.analytics";

    private final SharedPreferences mPreferences;
    private final boolean mOptInAnalyticsDefault;

    public OptInAnalyticsState(Context context, NorleNor.Configuration configuration) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The default is read once, when the object is built; a stored value takes precedence over
        // it.
        mOptInAnalyticsDefault = configuration.getOptInAnalyticsDefault();
    }

    public boolean getOptInAnalytics() {
        return mPreferences.getBoolean(PERSISTENT_SETTINGS_OPTOUT_KEY, mOptInAnalyticsDefault);
    }
}

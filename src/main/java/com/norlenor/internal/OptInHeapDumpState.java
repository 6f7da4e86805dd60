/*
 * Persists a heap-dump opt-in flag in the app's private norlenor.configuration preferences.
 * getOptInHeapDump returns the stored value or, until a set call, the default read from the
 * configuration at construction. setOptInHeapDump writes with apply, so later reads see the new
 * value at once.
 */
package com.norlenor.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlenor.NorleNor;

public class OptInHeapDumpState {
    private final String PREFERENCES_NAME = "norlenor.configuration";
    private final String PERSISTENT_SETTINGS_OPTOUT_KEY = "norlenor.configuration.optout.heapdump";

    private SharedPreferences mPreferences;
    private final boolean mOptInHeapDumpDefault;

    public OptInHeapDumpState(Context context, NorleNor.Configuration configuration) {
        mPreferences =
                context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mOptInHeapDumpDefault = configuration.getOptInHeapDumpDefault();
    }

    public boolean getOptInHeapDump() {
        return mPreferences.getBoolean(PERSISTENT_SETTINGS_OPTOUT_KEY, mOptInHeapDumpDefault);
    }

    public void setOptInHeapDump(boolean optInNotifications) {
        mPreferences.edit().putBoolean(PERSISTENT_SETTINGS_OPTOUT_KEY, optInNotifications).apply();
    }
}

/*
 * Counts ended calls in a private preferences file through one shared instance; onCallEnded raises
 * the stored value that getEndedCallCount reads.
 */
package usage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the calls that ended on this phone.
 */
public final class CallUsageTracker {

    private static CallUsageTracker instance;

    private final SharedPreferences preferences;

    private CallUsageTracker(Context context) {
        // The application context keeps the long-lived instance from holding on to the caller's
        // own context.
        preferences = context.getApplicationContext().getSharedPreferences("call_usage", Context.MODE_PRIVATE);
    }

    public static synchronized CallUsageTracker getInstance(Context context) {
        if (instance == null) {
            instance = new CallUsageTracker(context);
        }
        return instance;
    }

    public void onCallEnded() {
        preferences.edit().putInt("ended_calls", getEndedCallCount() + 1).apply();
    }

    public int getEndedCallCount() {
        // An absent key reads as 0, so the first onCallEnded stores 1.
        return preferences.getInt("ended_calls", 0);
    }
}

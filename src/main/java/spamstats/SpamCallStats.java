/*
 * Keeps a running count of spam calls under "spam_calls" in private preferences, through one
 * shared instance built on the application context.
 */
package spamstats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the calls placed to numbers that the spam lookup reported as spam.
 */
public final class SpamCallStats {

    private static SpamCallStats instance;

    private final SharedPreferences preferences;

    private SpamCallStats(Context context) {
        preferences = context.getSharedPreferences("spam_call_stats", Context.MODE_PRIVATE);
    }

    public static synchronized SpamCallStats getInstance(Context context) {
        if (instance == null) {
            instance = new SpamCallStats(context.getApplicationContext());
        }
        return instance;
    }

    public void recordSpamCall() {
        // Reads and then writes the count; a missing key reads as 0, so the first call stores 1.
        preferences.edit().putInt("spam_calls", preferences.getInt("spam_calls", 0) + 1).apply();
    }
}

/*
 * Decides whether the share prompt should follow a call. It keeps a "shown" flag in private
 * preferences and compares the tracker's ended-call count with a threshold; getInstance keeps one
 * checker per process.
 */
package postcall;

import android.content.Context;
import android.content.SharedPreferences;

import usage.CallUsageTracker;

/**
 * Decides when the prompt to share the app follows a call: once, after the tenth call.
 */
public final class PostCallPromptChecker {

    /**
     * Inclusive: with 9 ended calls the prompt waits, with 10 or more it may show.
     */
    static final int CALLS_BEFORE_PROMPT = 10;

    private static PostCallPromptChecker instance;

    private final SharedPreferences preferences;

    private PostCallPromptChecker(Context context) {
        // The application context is used, so the singleton keeps no activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("post_call_prompt", Context.MODE_PRIVATE);
    }

    public static synchronized PostCallPromptChecker getInstance(Context context) {
        if (instance == null) {
            instance = new PostCallPromptChecker(context);
        }
        return instance;
    }

    public boolean shouldShowPrompt(Context context) {
        // The flag is checked first, so the call count is not read once the prompt has been shown.
        return !preferences.getBoolean("shown", false)
                && CallUsageTracker.getInstance(context).getEndedCallCount() >= CALLS_BEFORE_PROMPT;
    }

    /**
     * Called by PostCallPromptLauncher.show before the dialog appears, whatever the user then
     * answers.
     */
    void setShown() {
        preferences.edit().putBoolean("shown", true).apply();
    }
}

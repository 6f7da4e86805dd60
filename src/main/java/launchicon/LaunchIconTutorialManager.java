package launchicon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the banner offering the launch icon tutorial is still to be shown: it is, until the user
 * closes it or opens the tutorial.
 */
public class LaunchIconTutorialManager {

    private static LaunchIconTutorialManager instance;

    private final SharedPreferences preferences;

    private LaunchIconTutorialManager(Context context) {
        preferences = context.getSharedPreferences("LaunchIconTutorial", Context.MODE_PRIVATE);
    }

    public static synchronized LaunchIconTutorialManager getInstance(Context context) {
        if (instance == null) {
            instance = new LaunchIconTutorialManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isEligible() {
        return !preferences.getBoolean("dismissed", false);
    }

    public void dismiss() {
        preferences.edit().putBoolean("dismissed", true).apply();
    }
}

package dialler;

import android.content.Intent;
import android.net.Uri;

import com.orange.phone.companion.DiallerUtils;

/**
 * Reads what CompanionPluginRegistry puts in the intents that open a plug-in: the action names the
 * dialler screen, and the data ("number://" followed by the number) the phone number.
 */
public final class DiallerIntents {

    private static final String ACTION_PREFIX = "com.orange.phone.companion.action.";

    private DiallerIntents() {
    }

    /**
     * @throws IllegalArgumentException when the intent carries no number
     */
    public static String getNumber(Intent intent) {
        Uri data = intent.getData();
        if (data == null || !"number".equals(data.getScheme())) {
            throw new IllegalArgumentException("No number in " + intent);
        }
        String number = data.getSchemeSpecificPart();
        return number.startsWith("//") ? number.substring(2) : number;
    }

    /**
     * @throws IllegalArgumentException when the action names no dialler screen
     */
    public static DiallerUtils.DiallerScreen getScreen(Intent intent) {
        String action = intent.getAction();
        if (action == null || !action.startsWith(ACTION_PREFIX)) {
            throw new IllegalArgumentException("No dialler screen in " + intent);
        }
        return DiallerUtils.DiallerScreen.valueOf(action.substring(ACTION_PREFIX.length()));
    }
}

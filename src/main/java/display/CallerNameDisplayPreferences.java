package display;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * How phone numbers are shown: 1 for the national format, 2 for the international (E.164) one,
 * national when nothing is stored.
 */
public class CallerNameDisplayPreferences {

    private final SharedPreferences preferences;

    public CallerNameDisplayPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public int getNumberFormat() {
        return preferences.getInt("number_format", 1);
    }

    public void setNumberFormat(int format) {
        preferences.edit().putInt("number_format", format).apply();
    }

    public void setAlternateNumberFormat(int format) {
        preferences.edit().putInt("alternate_number_format", format).apply();
    }
}

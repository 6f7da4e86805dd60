package display;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * How phone numbers are shown: 1 for the national format, 2 for the international (E.164) one,
 * national when nothing is stored; and in which order names are shown.
 */
public class CallerNameDisplayPreferences {

    /** The display order that sorts and shows names by their primary (given name first) form. */
    public static final int DISPLAY_ORDER_PRIMARY = 1;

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

    /** How names are ordered: DISPLAY_ORDER_PRIMARY unless another order is stored. */
    public int getDisplayOrder() {
        return preferences.getInt("display_order", DISPLAY_ORDER_PRIMARY);
    }

    public void setAlternateNumberFormat(int format) {
        preferences.edit().putInt("alternate_number_format", format).apply();
    }
}

package api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The contacts of the alias service that the app keeps (a number and its name each).
 */
public final class AliasContactStore {

    private static AliasContactStore instance;

    private final SharedPreferences prefs;

    private AliasContactStore(Context context) {
        prefs = context.getSharedPreferences("AliasContacts", Context.MODE_PRIVATE);
    }

    public static synchronized AliasContactStore getInstance(Context context) {
        if (instance == null) {
            instance = new AliasContactStore(context.getApplicationContext());
        }
        return instance;
    }

    public void removeAll() {
        prefs.edit().clear().apply();
    }
}

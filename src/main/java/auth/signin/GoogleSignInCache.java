/*
 * Reads a Google sign-in account saved in the "com.google.android.gms.signin" shared preferences,
 * through one shared instance per process. getInstance creates that instance lazily under a static
 * lock and binds it to the application context. getSavedDefaultAccount first reads the
 * default-account value, then builds a "googleSignInAccount:<value>" key from it and hands the
 * stored string to GoogleSignInAccount.U0. It returns null when either lookup is empty or parsing
 * throws JSONException. Each preference read is guarded by a per-instance lock.
 */
package auth.signin;

import util.Checks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class GoogleSignInCache {
    private static final Lock LOCK = new ReentrantLock();
    private static GoogleSignInCache instance = null;
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    @RecentlyNonNull
    public static GoogleSignInCache getInstance(@RecentlyNonNull Context context) {
        Checks.checkNotNull(context);
        Lock lock = LOCK;
        lock.lock();
        try {
            if (instance == null) {
                // Holding the application context rather than the caller's context keeps the
                // singleton from pinning a short-lived activity.
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            lock.unlock();
        }
    }

    @RecentlyNullable
    public GoogleSignInAccount getSavedDefaultAccount() {
        String string = this.getString("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        // isEmpty treats both a missing (null) value and "" as "no default account".
        if (!TextUtils.isEmpty(string)) {
            String string2 = this.getString(createKey("googleSignInAccount", string));
            if (string2 != null) {
                try {
                    // A JSONException leaves googleSignInAccount null, so corrupt data reads the
                    // same as no account.
                    googleSignInAccount = GoogleSignInAccount.U0(string2);
                } catch (JSONException unused) {
                }
            }
            return googleSignInAccount;
        }
        return null;
    }

    @RecentlyNullable
    protected final String getString(@RecentlyNonNull String string) {
        this.lock.lock();
        try {
            return this.preferences.getString(string, null);
        } finally {
            this.lock.unlock();
        }
    }

    GoogleSignInCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    private static final String createKey(String prefix, String value) {
        int prefixLength = prefix.length();
        // String.valueOf turns a null value into "null" instead of throwing. The sum only presizes
        // the builder: prefix "googleSignInAccount" (19 chars) and value "abc" give capacity 23
        // and the key "googleSignInAccount:abc".
        int valueLength = String.valueOf(value).length();
        StringBuilder builder = new StringBuilder(prefixLength + 1 + valueLength);
        builder.append(prefix);
        builder.append(":");
        builder.append(value);
        return builder.toString();
    }

}

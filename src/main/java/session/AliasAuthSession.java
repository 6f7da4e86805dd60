package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.phone.business.alias.model.Payment;

/**
 * The alias subscription in progress: the numbers being authenticated, the payment state that the
 * server gave, the failed attempts and the setup prompt's state (0 unknown, 1 shown, 2 blocked
 * after ten failures, 3 done). Kept in the app's preferences.
 */
public final class AliasAuthSession {

    private static AliasAuthSession instance;

    private final SharedPreferences prefs;

    private AliasAuthSession(Context context) {
        prefs = context.getSharedPreferences("AliasAuthSession", Context.MODE_PRIVATE);
    }

    public static synchronized AliasAuthSession getInstance(Context context) {
        if (instance == null) {
            instance = new AliasAuthSession(context.getApplicationContext());
        }
        return instance;
    }

    public int getPromptState() {
        return prefs.getInt("promptState", 0);
    }

    public void setPromptState(int state) {
        prefs.edit().putInt("promptState", state).apply();
    }

    public int getFailedAttempts() {
        return prefs.getInt("failedAttempts", 0);
    }

    public void setFailedAttempts(int attempts) {
        prefs.edit().putInt("failedAttempts", attempts).apply();
    }

    /** Null when the server gave none yet. */
    public Payment getPayment() {
        String payment = prefs.getString("payment", null);
        return payment == null ? null : Payment.valueOf(payment);
    }

    public void setPayment(Payment payment) {
        prefs.edit().putString("payment", payment.name()).apply();
    }

    public void clearPayment() {
        prefs.edit().remove("payment").apply();
    }

    public String getUserNumber() {
        return prefs.getString("userNumber", null);
    }

    public void setUserNumber(String number) {
        prefs.edit().putString("userNumber", number).apply();
    }

    public String getAliasNumber() {
        return prefs.getString("aliasNumber", null);
    }

    public void setAliasNumber(String number) {
        prefs.edit().putString("aliasNumber", number).apply();
    }
}

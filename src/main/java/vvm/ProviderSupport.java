package vvm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.orange.phone.DialerApp;
import com.orange.phone.util.VisualVoicemailUtil;

import vvmsettings.VisualVoicemailSettings;

import java.util.Collections;
import java.util.List;

/**
 * The app's own visual voicemail source, which takes over from Android's where
 * VisualVoicemailUtil.shouldDisableVvm says so: whether the device can run it, whether it runs, and
 * its activation on the phone accounts that the carrier set up for visual voicemail.
 */
public final class ProviderSupport {

    private ProviderSupport() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("vvm_provider", Context.MODE_PRIVATE);
    }

    /** First use: the source runs where Android's visual voicemail is to be replaced. */
    public static void init(Context context) {
        updateVvmState(context, VisualVoicemailUtil.shouldDisableVvm(context));
    }

    public static void updateVvmState(Context context, boolean enabled) {
        preferences(context).edit().putBoolean("enabled", enabled).apply();
    }

    /** The voicemail APIs that the source uses came with Android O. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAvailable() {
        return isSupported() && preferences(DialerApp.getInstance().getContext()).getBoolean("enabled", false);
    }

    public static boolean isProviderAvailable() {
        return isAvailable();
    }

    /** Turns visual voicemail on for every account that the carrier set up for it. */
    public static void activateVvm(Context context) {
        if (!isAvailable()) {
            return;
        }
        for (PhoneAccountHandle handle : getPhoneAccounts(context)) {
            if (new ImapConfig(context, handle).isValid()) {
                VisualVoicemailSettings.setEnabled(context, handle, true);
            }
        }
    }

    @SuppressLint("MissingPermission")
    public static List<PhoneAccountHandle> getPhoneAccounts(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            return telecomManager == null ? Collections.emptyList() : telecomManager.getCallCapablePhoneAccounts();
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }
}

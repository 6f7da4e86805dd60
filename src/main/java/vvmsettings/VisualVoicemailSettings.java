package vvmsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.telecom.PhoneAccountHandle;

/**
 * The user's visual voicemail choices for one phone account, kept in that account's visual
 * voicemail preferences (the file that vvm.ImapConfig reads the server set-up from).
 */
public final class VisualVoicemailSettings {

    private VisualVoicemailSettings() {
    }

    /** The preferences of one account; a null account has a file of its own. */
    public static SharedPreferences getPreferences(Context context, PhoneAccountHandle handle) {
        return context.getSharedPreferences("vvm_" + (handle == null ? "" : handle.getId()), Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(Context context, PhoneAccountHandle handle) {
        return getPreferences(context, handle).getBoolean("enabled", false);
    }

    public static void setEnabled(Context context, PhoneAccountHandle handle, boolean enabled) {
        getPreferences(context, handle).edit().putBoolean("enabled", enabled).apply();
    }

    public static boolean isTranscriptionEnabled(Context context, PhoneAccountHandle handle) {
        return getPreferences(context, handle).getBoolean("transcription", false);
    }

    public static void setTranscriptionEnabled(Context context, PhoneAccountHandle handle, boolean enabled) {
        getPreferences(context, handle).edit().putBoolean("transcription", enabled).apply();
    }
}

package vvm;

import android.content.Context;
import android.content.SharedPreferences;
import android.telecom.PhoneAccountHandle;

import vvmsettings.VisualVoicemailSettings;

/**
 * The visual voicemail set-up of one phone account, as the carrier's provisioning leaves it in the
 * account's preferences: the voicemail type ("vvm_type_omtp3" ...) and the IMAP server with its
 * credentials. Without a type the account has no visual voicemail.
 */
public class ImapConfig {

    private final SharedPreferences preferences;

    public ImapConfig(Context context, PhoneAccountHandle phoneAccountHandle) {
        preferences = VisualVoicemailSettings.getPreferences(context, phoneAccountHandle);
    }

    public String getVvmType() {
        return preferences.getString("vvm_type", null);
    }

    public boolean isValid() {
        return getVvmType() != null;
    }

    public String getServer() {
        return preferences.getString("imap_server", null);
    }

    public int getPort() {
        return preferences.getInt("imap_port", 143);
    }

    public String getUsername() {
        return preferences.getString("imap_user", null);
    }

    public String getPassword() {
        return preferences.getString("imap_password", null);
    }
}

package stubs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import vvmsettings.VisualVoicemailSettings;

/**
 * Stand-in for the carrier's visual voicemail server: GreenMail's IMAP server on 127.0.0.1, with
 * one mailbox whose "Greetings" folder holds the greetings (OMTP). provision() writes the settings
 * that the carrier's provisioning gives a phone account (OMTP 3 voicemail, this server and its
 * credentials), which point the app's IMAP session at it.
 */
public final class VoicemailServer {

    public static final String USER = "vvm";
    public static final String PASSWORD = "vvm";
    private static GreenMail server;
    private static GreenMailUser user;

    private VoicemailServer() {
    }

    /** Starts the server once per process. */
    public static synchronized GreenMail start() {
        if (server == null) {
            GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort());
            greenMail.start();
            user = greenMail.setUser(USER + "@127.0.0.1", USER, PASSWORD);
            try {
                greenMail.getManagers().getImapHostManager().createMailbox(user, "Greetings");
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create the greetings folder", e);
            }
            server = greenMail;
        }
        return server;
    }

    public static GreenMailUser getUser() {
        start();
        return user;
    }

    /** Sets up visual voicemail on this server for the account, as its carrier would. */
    public static void provision(Context context, PhoneAccountHandle handle) {
        VisualVoicemailSettings.getPreferences(context, handle).edit()
                .putString("vvm_type", "vvm_type_omtp3")
                .putString("imap_server", "127.0.0.1")
                .putInt("imap_port", start().getImap().getPort())
                .putString("imap_user", USER)
                .putString("imap_password", PASSWORD)
                .apply();
    }

    /** Sets up every phone account that the phone has. */
    @SuppressLint("MissingPermission")
    static void provisionAll(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            for (PhoneAccountHandle handle : telecomManager.getCallCapablePhoneAccounts()) {
                provision(context, handle);
            }
        } catch (SecurityException e) {
            // no phone accounts to read
        }
    }
}

package imapstore;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import vvm.ImapConfig;

/** Makes the IMAP store of an account's voicemail server. */
public final class ImapStoreFactory {

    private ImapStoreFactory() {
    }

    public static ImapStore create(Context context, PhoneAccountHandle phoneAccountHandle) {
        return new ImapStore(new ImapConfig(context, phoneAccountHandle));
    }
}

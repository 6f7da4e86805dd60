package com.orange.phone.util;

import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

/**
 * Intents that the dialer starts.
 */
public final class DialerIntents {

    private DialerIntents() {
    }

    /**
     * Calls the voicemail of the given account (of the default one when it is null).
     */
    public static Intent getCallVoicemailIntent(PhoneAccountHandle accountHandle) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts(PhoneAccount.SCHEME_VOICEMAIL, "", null));
        if (accountHandle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
        }
        return intent;
    }
}

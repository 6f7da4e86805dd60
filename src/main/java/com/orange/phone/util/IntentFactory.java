package com.orange.phone.util;

import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;

/**
 * Intents and URIs for placing and dialling calls.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /**
     * A sip: URI for a SIP address, a tel: URI for anything else.
     */
    public static Uri createCallUri(String number) {
        if (PhoneNumberUtils.isUriNumber(number)) {
            return Uri.fromParts(PhoneAccount.SCHEME_SIP, number, null);
        }
        return Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null);
    }

    /**
     * A null account leaves the choice to the system default.
     */
    public static Intent createCallIntent(Uri uri, PhoneAccountHandle account) {
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (account != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, account);
        }
        return intent;
    }

    /**
     * Calls voicemail on the given account.
     */
    public static Intent createDialIntent(PhoneAccountHandle account) {
        return createCallIntent(Uri.fromParts(PhoneAccount.SCHEME_VOICEMAIL, "", null), account);
    }
}

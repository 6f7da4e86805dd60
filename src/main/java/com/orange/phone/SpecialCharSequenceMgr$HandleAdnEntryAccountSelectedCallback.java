/*
 * Handles the account picked in the account selection dialog for an ADN lookup. It asks
 * TelecomManager for that account's ADN content URI and starts the query with the handler and
 * cookie it was built with.
 */
package com.orange.phone;

import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.orange.phone.account.SelectAccountDialogFragment$SelectAccountListenerImpl;

public class SpecialCharSequenceMgr$HandleAdnEntryAccountSelectedCallback
        extends SelectAccountDialogFragment$SelectAccountListenerImpl {
    private final TelecomManager telecomManager;
    private final AdnQueryHandler queryHandler;
    private final AdnQueryCookie cookie;

    public SpecialCharSequenceMgr$HandleAdnEntryAccountSelectedCallback(
            TelecomManager telecomManager, AdnQueryHandler queryHandler, AdnQueryCookie cookie) {
        this.telecomManager = telecomManager;
        this.queryHandler = queryHandler;
        this.cookie = cookie;
    }

    @Override
    public void onPhoneAccountSelected(PhoneAccountHandle pAccount) {
        // A RuntimeException from the URI lookup or from starting the query is caught, so no query
        // runs and the cookie is left as it was.
        try {
            // Query the ADN entries of the selected account
            Uri uri = telecomManager.getAdnUriForPhoneAccount(pAccount);
            SpecialCharSequenceMgr.runAdnQuery(queryHandler, cookie, uri);
        } catch (RuntimeException ignore) {
            String format = "Could not handle adn query ";
            new StringBuilder().append(format).append(pAccount);
        }
    }

    @Override
    public void onDialogDismissed() {}
}

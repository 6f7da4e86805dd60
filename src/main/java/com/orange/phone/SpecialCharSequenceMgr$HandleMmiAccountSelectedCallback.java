/*
 * Runs a stored MMI code on the phone account chosen in the account dialog, through
 * TelecomUtils.handleMmiCode.
 */
package com.orange.phone;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import com.orange.phone.account.SelectAccountDialogFragment$SelectAccountListenerImpl;
import com.orange.phone.util.TelecomUtils;

public class SpecialCharSequenceMgr$HandleMmiAccountSelectedCallback
        extends SelectAccountDialogFragment$SelectAccountListenerImpl {
    private final Context appContext;
    private final String mmiCode;

    public SpecialCharSequenceMgr$HandleMmiAccountSelectedCallback(
            Context context, String mmiCode) {
        // Keeps only the application context, so the callback holds no reference to the calling
        // activity.
        appContext = context.getApplicationContext();
        this.mmiCode = mmiCode;
    }

    @Override
    public void onPhoneAccountSelected(PhoneAccountHandle pAccount) {
        TelecomUtils.handleMmiCode(appContext, mmiCode, pAccount);
    }

    @Override
    public void onDialogDismissed() {}
}

package com.orange.phone.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.telecom.PhoneAccountHandle;

/**
 * Receives the result of the account picker: code 1 carries the
 * chosen handle under "extra_selected_account_handle", code 2 tells that the picker closed with no
 * choice.
 */
public class SelectAccountDialogFragment$SelectAccountListenerImpl extends ResultReceiver {

    public SelectAccountDialogFragment$SelectAccountListenerImpl() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            onPhoneAccountSelected((PhoneAccountHandle) resultData.getParcelable("extra_selected_account_handle"));
        } else if (resultCode == 2) {
            onDialogDismissed();
        }
    }

    public void onPhoneAccountSelected(PhoneAccountHandle phoneAccountHandle) {
    }

    public void onDialogDismissed() {
    }
}

package com.orange.phone.util;

import android.telecom.PhoneAccountHandle;

import com.orange.phone.account.SelectAccountDialogFragment$SelectAccountListenerImpl;

class InitiateCallUtil$2 extends SelectAccountDialogFragment$SelectAccountListenerImpl {
    final PhoneAccountListener phoneAccountListener;

    InitiateCallUtil$2(PhoneAccountListener phoneAccountListener) {
        this.phoneAccountListener = phoneAccountListener;
    }

    @Override
    public void onPhoneAccountSelected(PhoneAccountHandle phoneAccountHandle) {
        this.phoneAccountListener.onPhoneAccountChanged(phoneAccountHandle);
    }

    @Override
    public void onDialogDismissed() {
        // Dismissal is reported as a null handle, so onPhoneAccountChanged must accept null.
        this.phoneAccountListener.onPhoneAccountChanged(null);
    }
}

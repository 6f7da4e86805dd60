/*
 * Adapts the account dialog's two callbacks onto the single onPhoneAccountChanged method of a
 * PhoneAccountListener, passing a picked handle through unchanged.
 */
package com.orange.phone.util;

import android.telecom.PhoneAccountHandle;

import com.orange.phone.account.SelectAccountDialogFragment$SelectAccountListenerImpl;

class InitiateCallUtil$PickedAccountListener extends SelectAccountDialogFragment$SelectAccountListenerImpl {
    /**
     * Set once in the constructor; both dialog callbacks forward to this one listener, which is
     * never swapped.
     */
    final PhoneAccountListener phoneAccountListener;

    InitiateCallUtil$PickedAccountListener(PhoneAccountListener phoneAccountListener) {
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

package com.orange.incallui;

import android.telecom.PhoneAccountHandle;

import com.orange.phone.account.SelectAccountDialogFragment$SelectAccountListenerImpl;

/**
 * Places the call that waits for its account through the chosen one, or drops it when the user
 * chose none.
 */
class InCallPresenterOutgoingListener extends SelectAccountDialogFragment$SelectAccountListenerImpl {

    final InCallPresenter presenter;

    InCallPresenterOutgoingListener(InCallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPhoneAccountSelected(PhoneAccountHandle phoneAccountHandle) {
        InCallPresenter.selectPhoneAccountOf(presenter, phoneAccountHandle);
    }

    @Override
    public void onDialogDismissed() {
        InCallPresenter.silenceRingerOf(presenter);
    }
}

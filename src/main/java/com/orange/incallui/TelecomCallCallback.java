package com.orange.incallui;

import android.telecom.Call;

import java.util.Set;

/**
 * Passes the new details of each telecom call on to the UI listeners of the presenter.
 */
class TelecomCallCallback extends Call.Callback {

    final InCallPresenter presenter;

    TelecomCallCallback(InCallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDetailsChanged(Call call, Call.Details details) {
        CallList callList = InCallPresenter.getCallList(presenter);
        DialerCall dialerCall = callList == null ? null : callList.getCallFromTelecom(call);
        if (dialerCall == null) {
            return;
        }
        for (CallDetailsListener listener : (Set<CallDetailsListener>) InCallPresenter.getUiListeners(presenter)) {
            listener.onCallDetails(dialerCall, details);
        }
    }
}

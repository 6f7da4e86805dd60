/*
 * Acts on the result of a block check for one incoming DialerCall. Allowing the call and being
 * unable to respond both hand it to InCallPresenter as a normal incoming call. A rejection records
 * the cause on the call, then either holds it and answers it audio-only, or has the presenter
 * reject it.
 */
package com.orange.incallui;

import android.content.Context;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;

import com.orange.phone.endcall.EndCallManager$RejectCause;

class IncomingCallListener implements BlockCallback {
    final InCallPresenter presenter;
    final DialerCall call;
    final Context context;

    @Override
    public void allowCall(android.telecom.Call.Details details, String number) {
        InCallPresenter.notifyIncomingCallOf(presenter, call);
    }

    @Override
    public void cannotRespond(String number) {
        InCallPresenter.notifyIncomingCallOf(presenter, call);
    }

    @Override
    public void rejectCall(android.telecom.Call.Details details, String number, String name, PhoneAccountHandle accountHandle, String sphere, boolean shouldAnswer, EndCallManager$RejectCause rejectCause) {
        // The cause is stored before either branch, so it is set whether the call is answered or
        // rejected.
        call.setRejectCause(rejectCause);
        if(shouldAnswer)
        {
            (call).setOnHold(true);
            // The call is held first and then answered as audio only.
            call.getTelecomCall().answer(VideoProfile.STATE_AUDIO_ONLY);
            return;
        } else
        {
            InCallPresenter.rejectCallOf(presenter, context, call, number);
            return;
        }
    }

    IncomingCallListener(InCallPresenter presenter, DialerCall call, Context context) {
        this.presenter = presenter;
        this.call = call;
        this.context = context;
    }
}

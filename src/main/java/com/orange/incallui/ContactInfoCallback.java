/*
 * Relays telecom's callbacks for one call to its DialerCall. Each of the five overridden events
 * makes the same onCallStateChanged call, with the event's arguments ignored, so DialerCall reads
 * the new values from the telecom call itself.
 */
package com.orange.incallui;

import android.telecom.Call;

import java.util.List;

/**
 * Telecom callback of one call: each change of the telecom call updates its DialerCall.
 */
class ContactInfoCallback extends Call.Callback {

    /**
     * The wrapper updated by every event; set once in the constructor.
     */
    final DialerCall call;

    ContactInfoCallback(DialerCall call) {
        this.call = call;
    }

    /**
     * The state argument is not passed on; DialerCall is only told that something changed.
     */
    @Override
    public void onStateChanged(Call telecomCall, int state) {
        call.onCallStateChanged();
    }

    @Override
    public void onParentChanged(Call telecomCall, Call parent) {
        call.onCallStateChanged();
    }

    @Override
    public void onChildrenChanged(Call telecomCall, List<Call> children) {
        call.onCallStateChanged();
    }

    @Override
    public void onDetailsChanged(Call telecomCall, Call.Details details) {
        call.onCallStateChanged();
    }

    @Override
    public void onConferenceableCallsChanged(Call telecomCall, List<Call> conferenceableCalls) {
        call.onCallStateChanged();
    }
}

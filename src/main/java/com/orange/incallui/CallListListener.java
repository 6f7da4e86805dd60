package com.orange.incallui;

/**
 * Told by InCallPresenter of each state change that concerns an incoming call.
 */
public interface CallListListener {
    void onCallListChange(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState, DialerCall call);
}

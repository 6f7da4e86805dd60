package com.orange.incallui;

/**
 * Interface to listen to state changes about the overall inCallState based on the call list.
 */
public interface InCallStateListener {
    /**
     * Called when the model has changed.
     *
     * @param elderInCallState inCallState before the call list state has changed.
     * @param inCallState inCallState after the call list state has changed.
     * @param calls The call list.
     */
    void onCallStateChanged(InCallPresenter$InCallState elderInCallState, InCallPresenter$InCallState inCallState,
            CallList calls);
}

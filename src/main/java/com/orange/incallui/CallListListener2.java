package com.orange.incallui;

/**
 * Listener of the CallList. Each listener overrides only the events it needs.
 */
public interface CallListListener2 {
    default void onIncomingCall(DialerCall call) {
    }

    default void onCallListChange(CallList callList) {
    }

    default void onDisconnect(DialerCall call) {
    }

    default void onCallAdded(DialerCall call) {
    }

    /**
     * Called after every listener was told of a call list change.
     */
    default void onStateChangedDone(CallList callList) {
    }

    default void onCallRemoved(DialerCall call) {
    }
}

package com.orange.incallui;

/**
 * Listener of one call, registered in the CallList under the call id.
 */
public interface InCallStateListener2 {
    /**
     * The sphere of the call changed; the flags tell whether the caller changed or the call is a
     * click to call.
     */
    void onCallerIdChanged(DialerCall call, String oldSphere, String newSphere, boolean callerChanged,
            boolean clickToCall, boolean userUnlocked);

    /**
     * The last forwarded number of the call changed.
     */
    void onCallerInfoRefresh(boolean userUnlocked);

    /**
     * The address of a child call changed.
     */
    void onPrimaryDisplayUpdate(boolean userUnlocked);

    /**
     * The call was disconnected.
     */
    void onCallDisconnectChanged(DialerCall call, boolean userUnlocked);
}

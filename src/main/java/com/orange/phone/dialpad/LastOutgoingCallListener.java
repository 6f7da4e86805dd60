package com.orange.phone.dialpad;

/** Listener that will be invoked by {@link LastOutgoingCallLoader} when loading is complete. */
public interface LastOutgoingCallListener {

    /**
     * Invoked when loading last outgoing call is complete.
     *
     * @param lastOutgoingCall The phone number of last outgoing call, or empty string if
     *                         none is found.
     */
    public void onResult(String lastOutgoingCall);
}

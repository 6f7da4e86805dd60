package com.orange.phone.settings.multiservice;

/**
 * Forces the caller to explain why it wants to change the state.
 */
public enum ServiceConfig$StateChangeReason {
    /**
     * Sent with the old and new state to ConfigListener.onStateChanged.
     */
    SIM_ABSENT(),
    NETWORK_REQUEST(),
    USER_REQUEST(),
    NOT_COMPATIBLE(),
    CGU()
}

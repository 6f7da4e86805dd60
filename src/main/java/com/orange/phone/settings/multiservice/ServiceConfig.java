package com.orange.phone.settings.multiservice;

/**
 * The states that a multi-service service goes through, and the reasons given for a change.
 */
public final class ServiceConfig {

    private ServiceConfig() {
    }

    /**
     * Stored as its ordinal (AbstractServiceConfig), so the order must not change.
     */
    public enum State {
        DISABLED,
        AVAILABLE,
        ENABLED,
        USER_DEACTIVATED,
        CGU_DEACTIVATED
    }

    /**
     * Forces the caller to explain why it wants to change the state.
     */
    public enum StateChangeReason {
        /**
         * Sent with the old and new state to ConfigListener.onStateChanged.
         */
        SIM_ABSENT(),
        NETWORK_REQUEST(),
        USER_REQUEST(),
        NOT_COMPATIBLE(),
        CGU()
    }
}

package com.orange.incallui;

/**
 * Overall state of the in-call UI, computed by InCallPresenter from the call list.
 */
public enum InCallPresenter$InCallState {
    NO_CALLS,
    INCOMING,
    WAITING_FOR_ACCOUNT,
    PENDING_OUTGOING,
    OUTGOING,
    INCALL;

    /**
     * True while the in-call screen has a call to show.
     */
    public boolean isVisible() {
        return this == INCOMING || this == OUTGOING || this == INCALL;
    }

    /**
     * True while an outgoing call waits for its account or for telecom to place it.
     */
    public boolean isTransitioning() {
        return this == WAITING_FOR_ACCOUNT || this == PENDING_OUTGOING;
    }
}

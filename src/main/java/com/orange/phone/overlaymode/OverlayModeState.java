package com.orange.phone.overlaymode;

/**
 * The call event that the overlay last handled; OverlayModePresenter acts only when it changes.
 */
enum OverlayModeState {
    INCOMING_START,
    INCOMING_OFF_HOOK,
    INCOMING_STOP,
    OUTGOING_START,
    OUTGOING_STOP,
    NEW_MISSED_CALL,
    NO_NEW_MISSED_CALL
}

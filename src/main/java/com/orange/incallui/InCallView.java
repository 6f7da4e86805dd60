package com.orange.incallui;

import android.content.Context;

import java.util.List;

/**
 * View interface of the answer screen and of the call buttons. Each view implements the part it
 * shows; the other calls do nothing on it.
 */
public interface InCallView extends CallViewBase {

    default void showAnswerUi(boolean show) {
    }

    /**
     * Replaces the quick response list; the answer fragment appends an edit option.
     */
    default void setQuickResponses(List messages) {
    }

    default void clearQuickResponses() {
    }

    Context getContext();

    default void setEnabled(boolean enabled) {
    }

    // Toggle dialpad visibility
    default void setDialpadVisible(boolean visible) {
    }

    default void setAudioRoutesVisible(boolean visible) {
    }

    // Audio routing: set the current audio route
    default void setAudioRoute(int route) {
    }

    // Mute state
    default void setMuted(boolean muted) {
    }

    /**
     * The presenter shows this when a call enters INCALL from OUTGOING or INCOMING and is not
     * blocked.
     */
    default void showInCallError() {
    }

    // Button state: Set visibility
    default void setButtonVisible(CallButtonLayout$Buttons button, boolean visible) {
    }

    // Button state: Set enabled
    default void setButtonEnabled(CallButtonLayout$Buttons button, boolean enabled) {
    }

    // Hold/swap setting
    default void setHoldSwapVisible(boolean visible) {
    }

    // Close dialpad
    default void closeDialpad() {
    }

    /**
     * The presenter calls this on audio route changes, and from toggleSpeaker when Bluetooth is a
     * supported route.
     */
    default void finishActivity() {
    }
}

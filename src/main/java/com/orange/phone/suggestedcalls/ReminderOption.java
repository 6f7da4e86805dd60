/*
 * Holds one duration button of the delay mode: its origin label for analytics, a request code, the
 * delay in milliseconds and the Bundle key under which its activated state is saved.
 */
package com.orange.phone.suggestedcalls;

import android.os.Bundle;
import android.widget.Button;

class ReminderOption {

    // data for this option
    private final String origin;
    private final int requestCode;
    private final long delay;
    private final Button button;

    private final String key;

    ReminderOption(String origin, int requestCode, long delay, Button button, String key) {
        this.origin = origin;
        this.requestCode = requestCode;
        this.delay = delay;
        this.button = button;
        this.key = key;
    }

    void restoreState(Bundle savedInstanceState) {
        // Activated and selected are both restored from the single saved flag; a missing key reads
        // as false, leaving the button off.
        button.setActivated(savedInstanceState.getBoolean(key));
        button.setSelected(savedInstanceState.getBoolean(key));
    }

    Button getButton() {
        return button;
    }

    long getDelay() {
        return delay;
    }

    int getRequestCode() {
        return requestCode;
    }

    String getOrigin() {
        return origin;
    }

    void saveState(Bundle outState) {
        // Only the activated state is saved; restoreState copies it to selected as well.
        outState.putBoolean(key, button.isActivated());
    }
}

package com.orange.call;

import java.util.Locale;
import java.util.TimerTask;

/**
 * Ticks once a second and shows the call duration, as minutes and seconds, on the call screen.
 */
class CallTimerTask extends TimerTask {

    private final InCallActivity activity;

    CallTimerTask(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(this::tick);
    }

    private void tick() {
        activity.timerSeconds++;
        if (activity.timerSeconds == 60) {
            activity.timerSeconds = 0;
            activity.timerOffset++;
        }
        activity.timerView.setText(String.format(Locale.US, "%02d:%02d", activity.timerOffset, activity.timerSeconds));
    }
}

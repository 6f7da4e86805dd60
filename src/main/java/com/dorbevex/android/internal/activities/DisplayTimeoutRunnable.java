package com.dorbevex.android.internal.activities;

/**
 * Closes a template message when its display time is over, unless it has left the screen.
 */
class DisplayTimeoutRunnable implements Runnable {

    private final InAppTemplateActivity activity;

    DisplayTimeoutRunnable(InAppTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.paused && !activity.isFinishing()) {
            new CloseRunnable(activity).run();
        }
    }
}

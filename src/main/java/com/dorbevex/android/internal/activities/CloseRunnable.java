package com.dorbevex.android.internal.activities;

/**
 * Closes a template message: after its exit animation when it has one.
 */
class CloseRunnable implements Runnable {

    private final InAppTemplateActivity activity;

    CloseRunnable(InAppTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.layout.playExitAnimation(activity, activity)) {
            activity.finish();
        }
    }
}

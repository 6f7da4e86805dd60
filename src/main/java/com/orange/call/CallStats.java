package com.orange.call;

import android.util.Log;

/**
 * Counts what the user did with the incoming calls shown on the watch.
 */
public final class CallStats {

    private static final CallStats INSTANCE = new CallStats();

    private int answered;
    private int hungUp;
    private int shown;

    public static CallStats getInstance() {
        return INSTANCE;
    }

    void onAnswerClicked() {
        answered++;
    }

    void onHangUpClicked() {
        hungUp++;
    }

    /**
     * An incoming call screen closed, whatever the user did.
     */
    void onActivityStopped() {
        shown++;
        Log.d("CallStats", "shown=" + shown + " answered=" + answered + " hungUp=" + hungUp);
    }
}

package com.orange.phone.dialpad;

import android.os.AsyncTask;
import android.os.Looper;

/**
 * Loads the last outgoing call from the call log.
 */
public class LastOutgoingCallLoader {
    private static final String LOG_TAG = "c";

    /**
     * Throws a RuntimeException on any thread but the main one.
     */
    private void assertOnUiThread() {
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new RuntimeException("Not on the UI thread!");
        }
    }

    /**
     * Creates and fires a task which will perform the last outgoing call lookup.
     *
     * @param listener The listener to whom the results will be returned.
     */
    public AsyncTask loadLastOutgoingCall(LastOutgoingCallListener listener) {
        // The task is started and its result delivered on the UI thread, and both are checked.
        assertOnUiThread();

        return new LastOutgoingCallTask(this, listener).execute();
    }

    static void checkUiThread(LastOutgoingCallLoader loader) {
        loader.assertOnUiThread();
    }

    static String getLogTag() {
        return LOG_TAG;
    }
}

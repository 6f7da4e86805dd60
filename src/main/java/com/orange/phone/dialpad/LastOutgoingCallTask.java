package com.orange.phone.dialpad;

import android.os.AsyncTask;
import android.provider.CallLog;

import com.orange.phone.DialerApp;

import java.lang.ref.WeakReference;

/**
 * Looks up the last outgoing number off the main thread. The listener is held weakly, so a closed
 * screen is not kept alive until the query ends.
 */
class LastOutgoingCallTask extends AsyncTask<Void, Void, String> {
    private final WeakReference<LastOutgoingCallListener> listenerRef;
    final LastOutgoingCallLoader owner;

    /**
     * Constructor.
     *
     * @param owner    The loader which owns this task.
     * @param listener The listener to whom the loaded call will be delivered; it is held through
     *                 a weak reference.
     */
    public LastOutgoingCallTask(LastOutgoingCallLoader owner, LastOutgoingCallListener listener) {
        this.owner = owner;
        this.listenerRef = new WeakReference<LastOutgoingCallListener>(listener);
    }

    @Override
    protected String doInBackground(Void... args) {
        try {
            // Call log provider query, so it stays on the background thread.
            return CallLog.Calls.getLastOutgoingCall(
                    DialerApp.getInstance().getContext());
        } catch (RuntimeException e) {
            // the call log query may fail; report no number instead of crashing
            LastOutgoingCallLoader.getLogTag();
            // Empty string is the listener's documented "none found" value.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    private void deliverResult(String lastOutgoingCall) {
        // results must be delivered on the UI thread
        LastOutgoingCallLoader.checkUiThread(owner);
        LastOutgoingCallListener listener = listenerRef.get();
        // The listener may already have been collected; the result is then dropped.
        if (listener != null) {
            listener.onResult(lastOutgoingCall);
        }
    }
}

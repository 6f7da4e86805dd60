/*
 * Base for the watch call screens. Before a request goes to the phone, startConnectionWatch arms a
 * one-second timeout and runs the send. A reply handler that calls cancelPendingWork disarms it;
 * otherwise the timeout calls stopActivity(true), which resends up to two times and then shows a
 * toast and ends the screen. Subclasses fill nodeId from their launch intent.
 */
package com.orange.call;

import android.os.Handler;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.widget.Toast;

import wear.common.util.WearMessenger;

import com.orange.phone.R;

/**
 * Base Activity talking to the smartphone; it stops itself when the smartphone does not answer in time.
 */
public abstract class OdWearableActivity extends WearableActivity {
    private static final String logTag = OdWearableActivity.class.getSimpleName();
    private ConnectionWatch connection;
    private int retryCount;
    protected String nodeId;
    protected Handler handler;


    public void startConnectionWatch(ConnectionWatch connection) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(() -> stopActivity(true), 1000);
        connection.start();
        this.connection = connection;
        this.retryCount = 0;
    }

    /**
     * This runs from the expired timeout, so the old handler has nothing left to cancel; the
     * stored request is sent again under a new one-second timeout.
     */
    protected void scheduleRetry() {
        handler = new Handler();
        handler.postDelayed(() -> stopActivity(true), 1000);
        connection.start();
    }

    protected void cancelPendingWork() {
        if (handler != null) {
            // Cancel alarm
            handler.removeCallbacksAndMessages(null);
            handler = null;
            connection = null;
            retryCount = 0;
        }
    }

    protected void sendKeepAlive() {
        Log.w(logTag, "Send KeepAlive");
        startConnectionWatch(() -> WearMessenger.sendMessage(this, nodeId, "/odw/alive", null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelPendingWork();
    }

    protected void stopActivity(boolean connectionLost) {
        if (connectionLost && handler != null) {
            // Post-increment: a retry happens while retryCount is 0 or 1, so a silent phone gets
            // three sends and the screen ends after about three seconds. Any end closes
            // WearMessenger and releases CallManager before finishing.
            if (retryCount++ <= 1) {
                Log.w(logTag, "stopActivity connectionLost: resend message");
                scheduleRetry();
                return;
            }
            Log.w(logTag, "stopActivity connectionLost: max retry");
            Toast.makeText(this, R.string.connectionWithSmartphoneLost_toast, Toast.LENGTH_SHORT).show();
        } else {
            Log.d(logTag, "stopActivity: normal termination " + connectionLost);
        }
        WearMessenger.close(this);
        CallManager.getInstance().release();
        finish();
    }
}

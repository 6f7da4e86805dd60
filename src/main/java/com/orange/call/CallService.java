/*
 * Receives telecom call events on the watch. Each added call is handed to the CallManager
 * singleton, and a ringing one opens ReceivingCallActivity with its number. When a call is
 * removed, a CallRemovedTask carrying the number is queued to run once WearMessenger is connected.
 * The remaining callbacks only log.
 */
package com.orange.call;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.util.Log;

import wear.common.util.WearMessenger;

/**
 * Receives the call events of the telecom framework.
 */
public class CallService extends InCallService {
    final static String logTag = CallService.class.getSimpleName();

    @Override
    public void onCallAdded(Call call) {

        final CallManager callManager = CallManager.getInstance();
        callManager.addCall(call);

        // The state is read after the call is registered, so CallManager tracks it whatever the
        // state is.
        final int callState = call.getState();
        final String number = getPhoneNumber(call);
        Log.d(logTag, "onCallAdded number=" + number + " state=" + callState);

        // Only ringing calls open the incoming-call screen; calls added in any other state are
        // just tracked.
        if (callState == Call.STATE_RINGING) {
            ReceivingCallActivity.launch(this, number, false);
        }
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        super.onCallAudioStateChanged(audioState);
        Log.d(logTag, "onCallAudioStateChanged " + audioState);
    }

    @Override
    public void onCallRemoved(Call call) {
        String number = getPhoneNumber(call);
        WearMessenger.runWhenConnected(this, new CallRemovedTask(this, number));
    }

    @Override
    public void onCanAddCallChanged(boolean canAddCall) {
        super.onCanAddCallChanged(canAddCall);
        Log.d(logTag, "onCanAddCallChanged " + canAddCall);
    }

    @Override
    public void onConnectionEvent(Call call, String event, Bundle extras) {
        super.onConnectionEvent(call, event, extras);
        Log.d(logTag, "onConnectionEvent event=" + event + " number=" + getPhoneNumber(call) + " extras=" + extras);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");
    }

    @Override
    public void onSilenceRinger() {
        super.onSilenceRinger();
        Log.d(logTag, "onSilenceRinger ");
    }

    /**
     * Returns the part of the call handle after the scheme; for example, a handle 'tel:0123456789'
     * gives '0123456789'. A call with no handle gives null, which the callers pass on unchanged.
     */
    private String getPhoneNumber(Call call) {
        Uri uri = call.getDetails().getHandle();
        String number = null;
        if (uri != null) {
            number = uri.getSchemeSpecificPart();
        }

        return number;
    }
}

/*
 * Turns call broadcasts into PhoneCallListener events. onReceive takes the number from the
 * outgoing-call extra, the incoming_number extra or getScreenedNumber, and strips the
 * anonymous-service prefix. It then compares the state extra with the previous state to choose an
 * event. lastState and wasRinging are static, so they persist across receiver instances in the
 * process and link one broadcast to the next.
 */
package com.orange.phone.overlaymode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.phone.settings.multiservice.AnonymousServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;

public abstract class PhoneCallReceiver extends BroadcastReceiver implements PhoneCallListener {
    private static final String TAG = PhoneCallReceiver.class.getSimpleName();
    private static String lastState = null;
    private static boolean wasRinging = false;

    private static String getServicePrefix() {
        AnonymousServiceConfig serviceConfig = MultiServiceManager.getInstance().anonymousService;
        return serviceConfig != null ? serviceConfig.getClirPrefix() : "";
    }

    private static String stripServicePrefix(String number) {
        String servicePrefix = getServicePrefix();
        // Example: with a four-character prefix, a number that starts with it loses those four
        // characters; with an empty prefix, or a number that lacks the prefix, the number is
        // returned unchanged.
        return (TextUtils.isEmpty(servicePrefix) || !number.startsWith(servicePrefix)) ? number : number.substring(servicePrefix.length());
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String newNumber;
        if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction()) && intent.hasExtra("android.intent.extra.PHONE_NUMBER")) {
            String outgoingNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            if (outgoingNumber == null || outgoingNumber.length() == 0) {
                return;
            } else {
                outgoingNumber = stripServicePrefix(outgoingNumber);
            }
            // The outgoing start event fires here, before the state logic. wasRinging is cleared
            // so that the later idle state is reported as an outgoing end.
            onOutgoingCallStarted(context, outgoingNumber);
            wasRinging = false;
            newNumber = outgoingNumber;
        } else if (intent.hasExtra("incoming_number")) {
            newNumber = intent.getStringExtra("incoming_number");
            if (newNumber == null || newNumber.length() == 0) {
                return;
            }
            newNumber = stripServicePrefix(newNumber);
        } else {
            String screenedNumber = getScreenedNumber();
            if (screenedNumber == null || screenedNumber.length() == 0) {
                String message = "No phone number for state " + intent.getStringExtra("state") + " : discard";
                // When no number is available at all, an idle state still calls onCallFinished so
                // the finishing hook runs; any other state is dropped.
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra("state"))) {
                    onCallFinished();
                }
                return;
            }
            "Phone number provided by call screening service: ".concat(String.valueOf(screenedNumber));
            newNumber = stripServicePrefix(screenedNumber);
        }
        String state = intent.getStringExtra("state");
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            wasRinging = true;
            onIncomingCallStarted(context, newNumber);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            // Traces: RINGING, OFFHOOK, IDLE gives incoming started, incoming off-hook, incoming
            // ended. RINGING then IDLE gives not answered, because lastState is RINGING. OFFHOOK
            // then IDLE with no ringing gives outgoing off-hook, then outgoing ended.
            if (wasRinging) {
                if (!TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastState)) {
                    onIncomingCallNotAnswered(context, newNumber);
                } else {
                    onIncomingCallEnded(context, newNumber);
                }
            } else {
                onOutgoingCallEnded(context, newNumber);
            }
            onCallFinished();
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(lastState)) {
                wasRinging = true;
                onIncomingCallOffHook(context, newNumber);
            } else {
                wasRinging = false;
                onOutgoingCallOffHook(context, newNumber);
            }
        }
        // A broadcast with no state extra matches none of the branches above and sets lastState to
        // null.
        lastState = state;
    }

    /**
     * Hook called after every idle state handled above and for an idle broadcast with no number;
     * it is empty by default.
     */
    protected void onCallFinished() {
    }

    /**
     * Fallback number source for broadcasts that have neither number extra. It returns null by
     * default, so such broadcasts are discarded unless a subclass returns a number.
     */
    protected String getScreenedNumber() {
        return null;
    }
}

/*
 * Call events that PhoneCallReceiver derives from call broadcasts; each one receives the context
 * and the number with any service prefix removed.
 */
package com.orange.phone.overlaymode;

import android.content.Context;

interface PhoneCallListener {
    void onIncomingCallStarted(Context context, String number);

    void onOutgoingCallOffHook(Context context, String number);

    void onIncomingCallOffHook(Context context, String number);

    void onOutgoingCallStarted(Context context, String number);

    void onIncomingCallEnded(Context context, String number);

    /**
     * Raised instead of onIncomingCallEnded when the phone rang and then went idle without ever
     * going off hook.
     */
    void onIncomingCallNotAnswered(Context context, String number);

    void onOutgoingCallEnded(Context context, String number);
}

/*
 * Receives the outcome of incoming-call screening: the call is allowed, rejected with an optional
 * text message and cause, or no decision could be made.
 */
package com.orange.incallui;

import android.telecom.Call;
import android.telecom.PhoneAccountHandle;

import com.orange.phone.endcall.EndCallManager$RejectCause;

public interface BlockCallback {
    void allowCall(Call.Details details, String number);

    void cannotRespond(String number);

    void rejectCall(Call.Details details, String message, String number, PhoneAccountHandle phoneAccountHandle, String sphereId, boolean showInNotifications, EndCallManager$RejectCause rejectCause);
}

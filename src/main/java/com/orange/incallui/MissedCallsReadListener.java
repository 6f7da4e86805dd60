/*
 * Marks a number's missed calls as read once a call with that number becomes active. On the
 * transition into INCALL it takes the call list's active call and asks the call-log handler to
 * mark that number's missed calls on that account as read. It then refreshes the missed-call
 * notifications through CallLogNotificationsService.
 */
package com.orange.incallui;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import com.orange.phone.calllog.CallLogNotificationsService;
import com.orange.phone.calllog.CallLogQueryHandler;

class MissedCallsReadListener implements InCallStateListener {
    private CallLogQueryHandler callLog;
    private final Context context;

    MissedCallsReadListener(Context c, CallLogQueryHandler callLogHandler) {
        this.callLog = callLogHandler;
        this.context = c;
    }

    @Override
    public void onCallStateChanged(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState, CallList callList) {
        // Acts only on a change into INCALL, so repeated INCALL updates do not mark the calls
        // again. A null call list or no active call does nothing.
        if (newState == InCallPresenter$InCallState.INCALL && oldState != newState && callList != null) {
            DialerCall call = callList.getActiveCall();
            if (call != null) {
                String number = call.getNumber();
                PhoneAccountHandle accountHandler = call.getAccountHandle();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onStateChange markMissedCallsAsRead number");
                stringBuilder.append(number);
                stringBuilder.append(" accountHandler=");
                stringBuilder.append(accountHandler);
                this.callLog.markNumberMissedCallsAsRead(number, accountHandler);
                CallLogNotificationsService.updateNotifications(this.context);
            }
        }
    }
}

/*
 * Connection callback bound to one suggested call: the first outcome is ignored, and the second
 * asks the owning reminder manager to show a notification for that call, using the stored context.
 */
package com.orange.phone.suggestedcalls;

import model.SuggestedCall;

import android.content.Context;

import com.orange.phone.util.ConnectionListener;

class CallActionListener implements ConnectionListener {
    final SuggestedCall suggestedCall;
    final Context context;
    final CallReminderManager owner;

    CallActionListener(CallReminderManager owner, final Context context, final SuggestedCall suggestedCall) {
        this.owner = owner;
        this.context = context;
        this.suggestedCall = suggestedCall;
    }

    @Override
    public void onFirst() {
        // Ok, do nothing
    }

    @Override
    public void onSecond() {
        owner.showNotification(context, suggestedCall);
    }
}

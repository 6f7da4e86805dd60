/*
 * Passes a MissedCallDateFinder result back to the receiver. onFound becomes onNewMissedCall with
 * the found date, and onNotFound becomes onNoNewMissedCall; both use the context and number
 * captured when the call went unanswered.
 */
package com.orange.phone.overlaymode;

import android.content.Context;

class OverlayMissedCallCallback implements MissedCallDateCallback {
    final OverlayModeBroadcastReceiver receiver;
    final Context context;
    final String number;
    OverlayMissedCallCallback(OverlayModeBroadcastReceiver receiver, Context context, String number) {
        this.receiver = receiver;
        this.context = context;
        this.number = number;
    }
    @Override
    public void onNotFound() {
        receiver.onNoNewMissedCall(context, number);
    }
    @Override
    public void onFound(long date) {
        receiver.onNewMissedCall(context, number, date);
    }
}

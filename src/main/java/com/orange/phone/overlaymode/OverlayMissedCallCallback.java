package com.orange.phone.overlaymode;

import android.content.Context;

/**
 * Routes a missed-call lookup back to the receiver, keeping the number from the unanswered call;
 * the date comes from the call log.
 */
class OverlayMissedCallCallback implements MissedCallDateCallback {
    final OverlayModeBroadcastReceiver receiver;
    final Context context;
    final String number;
    OverlayMissedCallCallback(OverlayModeBroadcastReceiver r, Context c, String n) {
        receiver = r;
        context = c;
        number = n;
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

package com.orange.call;

import android.content.Context;

/**
 * Closes the screen of a ringing call that ended before it was answered.
 */
class CallRemovedTask implements Runnable {

    private final Context context;
    private final String number;

    CallRemovedTask(Context context, String number) {
        this.context = context;
        this.number = number;
    }

    @Override
    public void run() {
        ReceivingCallActivity.launch(context, number, true);
    }
}

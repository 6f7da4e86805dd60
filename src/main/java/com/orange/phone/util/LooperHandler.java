/*
 * Forwards every message arriving on its looper to the owning LooperThread's onMessage.
 */
package com.orange.phone.util;

import android.os.Handler;
import android.os.Message;

class LooperHandler extends Handler {
    final LooperThread owner;

    LooperHandler(LooperThread owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        owner.onMessage(message);
    }
}

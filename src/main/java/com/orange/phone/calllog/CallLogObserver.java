package com.orange.phone.calllog;

import android.database.ContentObserver;

class CallLogObserver extends ContentObserver {

    final CallLogFragment owner;

    CallLogObserver(CallLogFragment owner) {
        super(owner.handler);
        this.owner = owner;
    }

    // Flags the owner for a reload on any change.
    @Override
    public void onChange(boolean selfChange) {
        // Only flags a reload; selfChange is ignored, so every change sets it.
        CallLogFragment.setReloadFlag(owner, true);
    }
}

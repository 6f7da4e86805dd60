package com.orange.phone.calllog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.database.ContentObserver;

import com.orange.phone.actionbar.SphereActionBarController;

/**
 * Reloads the voicemail list and notifies the action bar when the observed content changes.
 */
class CallLogObserver2 extends ContentObserver {

    final VoicemailFragment owner;

    CallLogObserver2(VoicemailFragment owner) {
        // onChange runs on the fragment's handler.
        super(owner.handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.callLogLoader.queryVoicemailStatus();
        // When getContext() returns null, the list still reloads but no unread broadcast is sent.
        Context context = owner.getContext();
        if (context != null) {
            SphereActionBarController.broadcastUnreadUpdate(
                    LocalBroadcastManager.getInstance(context));
        }
    }
}

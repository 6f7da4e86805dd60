package com.orange.phone;

import wear.common.util.WearMessenger;

/**
 * Once the phone is found, tells it which screen the watch shows, as ContactInfoActivity does at
 * its start when it already knows the phone; the screen then talks to that phone.
 */
class DisplayContactTask implements Runnable {

    private final ContactInfoActivity activity;
    private final String nodeId;

    DisplayContactTask(ContactInfoActivity activity, String nodeId) {
        this.activity = activity;
        this.nodeId = nodeId;
    }

    @Override
    public void run() {
        if (activity.nodeId == null) {
            activity.nodeId = nodeId;
            WearMessenger.sendMessage(activity, nodeId, "/odw/display_contact", null);
        }
    }
}

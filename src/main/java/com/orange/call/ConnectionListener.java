package com.orange.call;

import wear.common.util.WearMessenger;

/**
 * Keeps the phone node that the incoming call screen answers to.
 */
class ConnectionListener implements WearMessenger.NodeListener {

    private final ReceivingCallActivity activity;

    ConnectionListener(ReceivingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNodeFound(String nodeId) {
        activity.nodeId = nodeId;
    }
}

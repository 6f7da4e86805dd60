package com.orange.phone;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

/**
 * Finds the phone that runs the dialer app ("orange_dialer_mobile"), preferring a nearby one, and
 * keeps its node in the contact list, or null when none is reachable.
 */
class OpenContactListTask implements Runnable {

    private final ContactListActivity activity;

    OpenContactListTask(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Wearable.getCapabilityClient(activity)
                .getCapability("orange_dialer_mobile", CapabilityClient.FILTER_REACHABLE)
                .addOnSuccessListener(info -> {
                    String nodeId = null;
                    for (Node node : info.getNodes()) {
                        if (nodeId == null || node.isNearby()) {
                            nodeId = node.getId();
                        }
                    }
                    activity.nodeId = nodeId;
                });
    }
}

package com.orange.phone;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Wearable;

/**
 * Checks whether a reachable phone runs the dialer app ("orange_dialer_mobile"): if so, the set-up
 * goes on with the permissions; if not, or when the check fails, the screen offers to install the
 * app on the phone.
 */
class FirstUseTask implements Runnable {

    private final FirstUseActivity activity;

    FirstUseTask(FirstUseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Wearable.getCapabilityClient(activity)
                .getCapability("orange_dialer_mobile", CapabilityClient.FILTER_REACHABLE)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && !task.getResult().getNodes().isEmpty()) {
                        activity.ensurePermissions();
                    } else {
                        activity.setContentView(R.layout.first_use_activity);
                        activity.findViewById(R.id.sendToStore).setOnClickListener(activity::onSendToStoreClicked);
                    }
                });
    }
}

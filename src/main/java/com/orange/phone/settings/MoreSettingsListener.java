/*
 * Success and failure both rebuild the list of the MoreSettingsActivity it holds, so the list
 * updates whatever the outcome, while a cancel leaves it as it is.
 */
package com.orange.phone.settings;

import com.orange.phone.settings.multiservice.ServiceCallbacks;

/** Refreshes the more-settings list on multi-service callbacks. */
class MoreSettingsListener implements ServiceCallbacks {
    final MoreSettingsActivity activity;

    MoreSettingsListener(MoreSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.refreshList();
    }

    @Override
    public void onFailure() {
        activity.refreshList();
    }

    @Override
    public void onCancel() {
        // Do nothing.
    }
}

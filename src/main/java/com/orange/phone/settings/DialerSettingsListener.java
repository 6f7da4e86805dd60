/*
 * Passes the result of a multi-service operation back to the settings activity: success and
 * failure both refresh its list, while cancel only calls showEmptyMessage with false and -1.
 */
package com.orange.phone.settings;

import com.orange.phone.settings.multiservice.ServiceCallbacks;

class DialerSettingsListener implements ServiceCallbacks {
    final DialerSettingsActivity activity;

    DialerSettingsListener(DialerSettingsActivity activity) {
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
        activity.showEmptyMessage(false, -1);
    }
}

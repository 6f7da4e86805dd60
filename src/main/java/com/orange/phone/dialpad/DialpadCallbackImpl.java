/*
 * Reacts to call events for a DialpadActivity. When a call finishes, it closes the dialpad on the
 * UI thread. When a call starts, it builds the unblock dialog, keeps it in the activity's dialog
 * field, shows it and records an analytics event.
 */
package com.orange.phone.dialpad;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.CallBlockingSettingsActivity;
import com.orange.phone.util.CallListener;

class DialpadCallbackImpl implements CallListener {
    final DialpadActivity activity;

    DialpadCallbackImpl(DialpadActivity activity) {
        this.activity = activity;
    }

    private void updateDialpadState() {
        activity.closeDialpad(false);
    }

    @Override
    public void onCallFinished() {
        activity.runOnUiThread(() -> updateDialpadState());
    }

    @Override
    public void onCallStarted() {
        activity.dialog = CallBlockingSettingsActivity.buildUnblockDialog(activity);
        activity.dialog.show();
        Analytics.getInstance().trackEvent(activity, CoreEventTag.OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_WHILE_SETTINGS_TOGGLE_ON);
    }
}

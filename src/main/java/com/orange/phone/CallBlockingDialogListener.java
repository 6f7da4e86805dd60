/*
 * When onCallStarted fires, builds the unblock dialog from the call-blocking settings, stores it
 * in the activity's dialog field, shows it, and tracks the analytics event for an outgoing call
 * blocked because the number is not in the address book. onCallFinished does nothing.
 */
package com.orange.phone;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.CallBlockingSettingsActivity;
import com.orange.phone.util.CallListener;

class CallBlockingDialogListener implements CallListener {

    final DialtactsActivity activity;

    CallBlockingDialogListener(DialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStarted() {
        activity.dialog = CallBlockingSettingsActivity.buildUnblockDialog(activity);
        activity.dialog.show();
        Analytics.getInstance().trackEvent(activity.getApplicationContext(), CoreEventTag.OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_WHILE_SETTINGS_TOGGLE_ON);
    }

    @Override
    public void onCallFinished() {
    }
}

/*
 * Reacts to the two CallListener events for a contact card. On start it shows the unblock dialog
 * from CallBlockingSettingsActivity and logs an analytics event. On finish it forwards to
 * ContactCardActivity.notifyCallStarted.
 */
package com.orange.phone.contact.contactcard;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.CallBlockingSettingsActivity;
import com.orange.phone.util.CallListener;

class CallBlockingToggleListener implements CallListener {

    final ContactCardActivity activity;

    CallBlockingToggleListener(ContactCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStarted() {
        // The dialog is stored on the activity's dialog field so the activity keeps a reference to
        // the one that is showing.
        activity.dialog = CallBlockingSettingsActivity.buildUnblockDialog(activity);
        activity.dialog.show();
        Analytics.getInstance().trackEvent(activity, CoreEventTag.OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_WHILE_SETTINGS_TOGGLE_ON);
    }

    @Override
    public void onCallFinished() {
        // The activity is passed twice, in both of the helper's argument positions.
        ContactCardActivity.notifyCallStarted(activity, activity);
    }
}

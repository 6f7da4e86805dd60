/*
 * When a call starts, builds an unblock dialog from the call-blocking settings screen, stores it
 * on the adapter and shows it, then logs an analytics event for a call blocked because the number
 * is not in the address book. Nothing happens when the call finishes.
 */
package com.orange.phone.calllog;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.CallBlockingSettingsActivity;
import com.orange.phone.util.CallListener;

class BlockingDialogListener implements CallListener {
    final CallLogAdapter owner;

    BlockingDialogListener(CallLogAdapter callLogAdapter) {
        owner = callLogAdapter;
    }

    @Override
    public void onCallStarted() {
        // The dialog is stored on the adapter before show is called, so the adapter keeps the
        // reference to the dialog that is on screen.
        CallLogAdapter.setDialog(owner, CallBlockingSettingsActivity.buildUnblockDialog(owner.context));
        CallLogAdapter.getDialog(owner).show();
        Analytics.getInstance().trackEvent(owner.context,
                CoreEventTag.OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_WHILE_SETTINGS_TOGGLE_ON);
    }

    @Override
    public void onCallFinished() {
    }
}

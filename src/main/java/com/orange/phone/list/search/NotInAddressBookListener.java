/*
 * On call start, builds the unblock dialog from the call-blocking settings, stores it on the
 * search fragment as its progress dialog and shows it. It then logs an analytics event for an
 * outgoing call blocked because the number is not in the address book. Call finish does nothing.
 */
package com.orange.phone.list.search;

import android.content.Context;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.CallBlockingSettingsActivity;
import com.orange.phone.util.CallListener;

/** Shows the call blocking dialog for an outgoing call to a number not in the address book. */
class NotInAddressBookListener implements CallListener {

    final Context context;
    final ODRegularSearchFragment fragment;

    @Override
    public void onCallStarted() {
        ODRegularSearchFragment.setProgressDialog(fragment, CallBlockingSettingsActivity.buildUnblockDialog(context));
        ODRegularSearchFragment.getProgressDialog(fragment).show();

        Analytics.getInstance().trackEvent(context, CoreEventTag.OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_WHILE_SETTINGS_TOGGLE_ON);
    }

    @Override
    public void onCallFinished() {}

    NotInAddressBookListener(ODRegularSearchFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }
}

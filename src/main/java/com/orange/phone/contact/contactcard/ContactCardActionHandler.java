/*
 * Handles number taps from the contact card: one callback opens an SMS intent for the number, the
 * other places a call through the current sphere's accounts. Each then records an analytics event
 * with a Bundle of extras. All activity state is read through static accessors on
 * ContactCardActivity for the held activity.
 */
package com.orange.phone.contact.contactcard;

import android.os.Bundle;

import tracking.AnalyticsExtras;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.UiUtil;
import externalprofile.ProfileExtras;

class ContactCardActionHandler implements OnNumberActionListener {
    final ContactCardActivity activity;

    ContactCardActionHandler(ContactCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCalled(String number) {
        // Despite the callback's name, this opens the SMS intent, and the event below is tagged as
        // an SMS action with a fixed third-party name.
        UiUtil.startActivitySafely(activity, DialerIntents.getSendSmsIntent(number));
        final Bundle bundle = new Bundle();
        bundle.putString("third_party_name", "SMS");
        Analytics.getInstance().trackEvent(activity, CoreEventTag.SMS_AND_THIRD_PARTY_APP_FROM_CONTACT_CARD, bundle);
    }

    @Override
    public void onMessaged(String number) {
        // Starts the call with the sphere's accounts and the activity's call listener before any
        // tracking happens.
        CallLauncher.callWithAccounts(activity, number, false, ContactCardActivity.getSphere(activity).getAccounts(), ContactCardActivity.getCallListener(activity));
        final Bundle bundle = new Bundle();
        final EventTag eventTag;
        // Special codes are tracked with the raw code string; ordinary numbers instead get
        // sphere-number and directory extras.
        if (UiUtil.isSpecialCode(number)) {
            bundle.putString("code", number);
            eventTag = CoreEventTag.USSD_CODE_FROM_CONTACT_CARD;
        } else {
            AnalyticsExtras.putNumber(bundle, ContactCardActivity.getSphere(activity).getSphereId());
            ProfileExtras.putExchangeDirectoryExtra(activity, ContactCardActivity.getLookupUri(activity), bundle);
            eventTag = CoreEventTag.CALL_FROM_CONTACT_CARD;
        }
        // Asks the activity to finish the next time it resumes.
        ContactCardActivity.setFinishOnResume(activity, true);
        Analytics.getInstance().trackEvent(activity.getApplicationContext(), eventTag, bundle);
    }
}

/*
 * Starts the call reminder screen from a contact card after logging an analytics event. onClick
 * asks findReminderNumber for a number from the card's non-emergency phones, chosen by a fixed
 * order of preference. When one is found, it dismisses the card's reminder, sets the pending
 * sphere to the card's sphere and starts CreateCallReminderActivity with the parsed number, the
 * contact lookup key and an origin marker.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.suggestedcalls.CreateCallReminderActivity;
import com.orange.phone.util.PhoneNumberHelper;
import com.orange.phone.util.UiUtil;

import tracking.AnalyticsExtras;

import java.util.List;

import app.remote.multiservice.NumberInfoCache;

class ReminderClickListener implements View.OnClickListener {
    /**
     * Supplies the phones, sphere, tapped number and lookup key, and is the activity the reminder
     * screen is started from.
     */
    final ContactCardActivity activity;

    ReminderClickListener(ContactCardActivity contactCardActivity) {
        activity = contactCardActivity;
    }

    /**
     * Order of choice: no phones gives null; a single phone gives its raw name; next comes the
     * first phone with suggested calls in the current sphere, then the first primary phone, both
     * parsed; then the tapped number if it is not an emergency number; last, the first phone's raw
     * name. With two phones, no stored calls and the second primary, the second's parsed number is
     * returned.
     */
    private String findReminderNumber(Context context) {
        List<PhoneData> list = PhoneNumberHelper.filterNonEmergencyPhones(context, ContactCardActivity.getPhones(activity));
        if (list.isEmpty()) return null;
        if (list.size() == 1) return list.get(0).getName();
        for (PhoneData phoneData : list) {
            String number = NumberInfoCache.getInstance(context).parseNumber(phoneData.getName()).getNumber();
            if (!SuggestedCallsDatabase.findCallsByNumber(context, number, activity.getCurrentSphere().getSphereId()).isEmpty())
                return number;
        }
        for (PhoneData phoneData : list) {
            if (phoneData.isPrimary())
                return NumberInfoCache.getInstance(DialerApp.getInstance().getContext()).parseNumber(phoneData.getName()).getNumber();
        }
        // The tapped number is checked for emergency on its own, since it did not pass through the
        // phone filter.
        if (ContactCardActivity.getTappedNumber(activity) != null && !EmergencyNumbers.isEmergencyNumber(context, ContactCardActivity.getTappedNumber(activity)))
            return ContactCardActivity.getTappedNumber(activity);
        return list.get(0).getName();
    }


    @Override
    public void onClick(View view) {
        Analytics.getInstance().trackEvent(activity.getApplicationContext(), CoreEventTag.REMINDER_FROM_CONTACT_CARD, AnalyticsExtras.create());
        Context context = view.getContext();
        // The analytics event is logged even when no context or no number leads to a reminder.
        if (context != null) {
            Intent intent = new Intent(context, CreateCallReminderActivity.class);
            String findNumber = findReminderNumber(context);
            // With no number found, nothing starts and the card's reminder stays.
            if (!TextUtils.isEmpty(findNumber)) {
                ContactCardActivity.dismissReminder(activity);
                SphereManager2.getInstance().setPendingSphere(ContactCardActivity.getSphere(activity).getSphereId());
                // Parsed again because some branches of findReminderNumber return a raw entry
                // name.
                intent.putExtra("EXTRA_PHONE_NUMBER", NumberInfoCache.getInstance(context).parseNumber(findNumber).getNumber());
                intent.putExtra("EXTRA_CONTACT_LOOKUP_KEY", ContactCardActivity.getLookupKey(activity));
                intent.putExtra("EXTRA_ORIGIN", "from_contact_card");
                UiUtil.startActivityForResultQuietly(activity, intent);
            }
        }
    }
}

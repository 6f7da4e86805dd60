/*
 * Saves the reminder form when clicked, updating the edited reminder or inserting a new one. In
 * delay mode the start is now plus the activated duration; otherwise it is built from the chosen
 * date and time with seconds at zero. It then shows a confirmation toast, logs a SAVE_REMINDER
 * event with cause, origin and, in delay mode, the duration label, and closes the activity.
 */
package com.orange.phone.suggestedcalls;

import android.content.Context;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.view.View;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.util.UiUtils;
import com.orange.phone.util.UiUtil;

import tracking.AnalyticsExtras;

import java.util.Calendar;
import java.util.List;

class SaveReminderClickListener implements View.OnClickListener {
    final CreateCallReminderActivity activity;

    @Override
    public void onClick(View v) {
        // This flag also becomes postponedByUser, so only delay-mode reminders are stored as type
        // 1 and later offered for removal.
        boolean delay = CreateCallReminderActivity.getDelayRadio(activity).isChecked();

        Context appContext = activity.getApplicationContext();

        long timestamp;
        String delayAnalyticsValue = null;

        if (CreateCallReminderActivity.hasExistingCall(activity)) {
            if (delay) {
                // get the origin
                ReminderOption activated = CreateCallReminderActivity.getActivatedDuration(activity);
                if (activated == null) {
                    // should not happen but just in case we handle it
                    CreateCallReminderActivity.getTag();
                    activated = CreateCallReminderActivity.getDurationButtons(activity)[0];
                }
                // pass the duration used in the event
                delayAnalyticsValue = activated.getOrigin();
                // compute the timestamp, current time + offset
                timestamp = System.currentTimeMillis() + activated.getDelay();
            } else {
                Calendar cal = Calendar.getInstance();
                cal.set(CreateCallReminderActivity.getYear(activity), CreateCallReminderActivity.getMonth(activity),
                        CreateCallReminderActivity.getDay(activity), CreateCallReminderActivity.getHour(activity),
                        CreateCallReminderActivity.getMinute(activity), 0);
                timestamp = cal.getTimeInMillis();
            }

            CallReminderManager manager = CallReminderManager.getInstance(appContext);
            // An existing reminder keeps its row and phone account; only its time, reason and type
            // change.
            manager.updateCallReminder(appContext, CreateCallReminderActivity.getSuggestedCall(activity), timestamp,
                    CreateCallReminderActivity.getDescriptionField(activity).getText().toString(), delay);
        } else {
            if (delay) {
                // get the origin
                ReminderOption activated = CreateCallReminderActivity.getActivatedDuration(activity);
                if (activated == null) {
                    // should not happen but just in case we handle it
                    CreateCallReminderActivity.getTag();
                    activated = CreateCallReminderActivity.getDurationButtons(activity)[0];
                }
                // pass the duration used in the event
                delayAnalyticsValue = activated.getOrigin();
                // compute the timestamp, current time + offset
                timestamp = System.currentTimeMillis() + activated.getDelay();
            } else {
                Calendar cal = Calendar.getInstance();
                cal.set(CreateCallReminderActivity.getYear(activity), CreateCallReminderActivity.getMonth(activity),
                        CreateCallReminderActivity.getDay(activity), CreateCallReminderActivity.getHour(activity),
                        CreateCallReminderActivity.getMinute(activity), 0);
                timestamp = cal.getTimeInMillis();
            }

            // Use the first phone account handle, or null if there is none
            List<PhoneAccountHandle> phoneAccountHandles = CreateCallReminderActivity.getSettings(activity).getAccounts();
            // With no accounts, the reminder is stored with a null component and account id.
            PhoneAccountHandle phoneAccountHandle = phoneAccountHandles.size() >= 1 ? phoneAccountHandles.get(0) : null;

            CallReminderManager manager = CallReminderManager.getInstance(appContext);
            manager.insertCallReminder(appContext, CreateCallReminderActivity.getPhoneNumber(activity),
                    CreateCallReminderActivity.getContactLookupKey(activity), timestamp,
                    CreateCallReminderActivity.getDescriptionField(activity).getText().toString(), delay, phoneAccountHandle);
        }

        String text = activity.getString(R.string.reminder_added_toast);
        UiUtil.hideKeyboard(CreateCallReminderActivity.getPhoneNumberText(activity));
        UiUtils.showToast(appContext, text);

        // "delay" or "planned" tells the two modes apart in analytics.
        String delayCause = delay ? "delay" : "planned";
        Bundle bundle = new Bundle();
        bundle.putString("cause", delayCause);
        bundle.putString("origin", CreateCallReminderActivity.getOrigin(activity));
        // Present only in delay mode, where an option was picked.
        if (delayAnalyticsValue != null)
            bundle.putString("delay", delayAnalyticsValue);

        bundle.putAll(AnalyticsExtras.create());

        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(appContext, CoreEventTag.SAVE_REMINDER, bundle);

        activity.finish();
    }

    SaveReminderClickListener(CreateCallReminderActivity activity) {
        this.activity = activity;
    }
}

/*
 * Deletes the reminder being edited in CreateCallReminderActivity when the delete view is clicked,
 * logs a DELETE_REMINDER event and closes the screen.
 */
package com.orange.phone.suggestedcalls;

import android.content.Context;
import android.view.View;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.util.UiUtil;

import tracking.AnalyticsExtras;

class DeleteReminderClickListener
        implements View.OnClickListener {

    final CreateCallReminderActivity activity;

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the activity finishes.
        UiUtil.hideKeyboard(CreateCallReminderActivity.getDeleteText(activity));
        Context appContext = activity.getApplicationContext();
        // Requires the activity to hold an existing suggested call; its id selects the row to
        // delete.
        long reminderIdToRemove = CreateCallReminderActivity.getSuggestedCall(activity).id;
        SuggestedCallsDatabase.deleteSuggestedCall(appContext, reminderIdToRemove);
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(appContext, CoreEventTag.DELETE_REMINDER, AnalyticsExtras.create());
        activity.finish();
    }

    DeleteReminderClickListener(CreateCallReminderActivity activity) {
        this.activity = activity;
    }
}

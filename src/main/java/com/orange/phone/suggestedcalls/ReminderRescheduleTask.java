/*
 * Re-arms reminders in the background by comparing the current time with each visible call's start
 * and end. Calls that have not started get start and end alarms, and calls inside their window are
 * shown at once with an end alarm. Calls past their end are removed through SuggestedCallsManager.
 */
package com.orange.phone.suggestedcalls;

import model.SuggestedCall;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.orange.phone.database.SuggestedCallsDatabase;

import java.lang.ref.WeakReference;

final class ReminderRescheduleTask extends AsyncTask<Void, Void, Void> {

    private final WeakReference<Context> contextRef;

    ReminderRescheduleTask(Context c) {
        contextRef = new WeakReference<>(c);
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context != null) {
            // Only visible calls are read; hidden ones are not rescheduled here.
            try (Cursor c = SuggestedCallsDatabase.queryVisibleCalls(context)) {
                if (c != null) {
                    SuggestedCallsManager manager = SuggestedCallsManager.getInstance(context);
                    while (c.moveToNext()) {
                        SuggestedCall call = SuggestedCallsDatabase.readCall(c);

                        long now = System.currentTimeMillis();
                        // E.g. start 10:00 and end two days later: at 09:00 both alarms are set;
                        // at 11:00 the call is shown and only the end alarm is set.
                        if (now < call.startDate) {
                            manager.scheduleStartAlarm(context, call.id, call.startDate);
                            manager.scheduleEndAlarm(context, call.id, call.endDate);
                        } else if (now < call.endDate) {
                            manager.onCallChanged(context, call);
                            manager.scheduleEndAlarm(context, call.id, call.endDate);
                        } else if (now > call.endDate) {
                            manager.onCallRemoved(context, call);
                        }
                    }
                }
            }
        }
        return null;
    }
}

/*
 * Counts the stored suggested calls off the main thread and passes the count to the listeners of
 * the call reminder manager on the main thread. doInBackground delegates to loadBadgeCount, and
 * onPostExecute delegates to showBadgeCount.
 */
package com.orange.phone.suggestedcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.database.SuggestedCallsDatabase;

import java.lang.ref.WeakReference;

final class BadgeCountTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Held weakly so the task does not keep the context alive; both steps re-read it and may find
     * it cleared.
     */
    private final WeakReference<Context> contextRef;

    BadgeCountTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    protected Integer loadBadgeCount(Void... params) {
        Context context = contextRef.get();
        int count = 0;
        // A cleared context yields a count of 0 instead of querying the database.
        if (context != null) {
            count = SuggestedCallsDatabase.countCallsForAccounts(context);
        }
        return count;
    }

    protected void showBadgeCount(Integer count) {
        Context context = contextRef.get();
        if (context != null) {
            CallReminderManager manager = CallReminderManager.getInstance(context);
            CallReminderManager.notifyListeners(manager, count);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadBadgeCount(params);
    }

    @Override
    protected void onPostExecute(final Integer result) {
        showBadgeCount(result);
    }
}

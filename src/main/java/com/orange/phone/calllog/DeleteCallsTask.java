/*
 * Deletes the given call-log ids on a background thread. Then, on the main thread, it clears the
 * adapter's selection and pending delete ids, reports the new selection count, and refreshes
 * call-log notifications.
 */
package com.orange.phone.calllog;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

class DeleteCallsTask extends AsyncTask<Void, Void, Void> {
    final CallLogAdapter owner;
    final ArrayList<Long> calls;

    protected Void deleteInBackground(Void... params) {
        return CallLogHelper.deleteCallLogs(calls);
    }

    protected void onDeleteFinished(Void result) {
        owner.clearSelection();
        owner.selectedIds.clear();
        // This runs after selectedIds has been emptied, so the count it reports matches the
        // cleared selection.
        owner.notifySelectionCount();
        owner.pendingDeleteIds.clear();
        CallLogNotificationsService.refreshNotifications(owner.context);
    }

    DeleteCallsTask(CallLogAdapter callLogAdapter, ArrayList<Long> arrayList) {
        owner = callLogAdapter;
        calls = arrayList;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return deleteInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onDeleteFinished(result);
    }
}

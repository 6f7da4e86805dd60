/*
 * Decides off the main thread whether the empty-call-log dialog should open, then on the main
 * thread sends a local broadcast requesting it. The dialog is requested when the fake-empty
 * setting is on or the call log has no entries; when the result is false, nothing is sent.
 */
package com.orange.phone.calllog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.orange.phone.settings.FakeDiallerSettings;

class EmptyCallLogTask extends AsyncTask<Void, Void, Boolean> {
    final Context context;

    protected void broadcastEmptyCallLog(Boolean visible) {
        if (visible) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("open_empty_call_log_dialog"));
        }
    }

    EmptyCallLogTask(Context context) {
        super();
        this.context = context;
    }

    protected Boolean shouldShowEmptyDialog(Void... voids) {
        // The fake-empty setting short-circuits the check, so the call log is not read while it is
        // on.
        return FakeDiallerSettings.getInstance().isFakeEmptyCallLogs() || !CallLogEmptyHelper.hasCallLogEntries(context);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return shouldShowEmptyDialog(voids);
    }

    @Override
    protected void onPostExecute(Boolean visible) {
        broadcastEmptyCallLog(visible);
    }
}

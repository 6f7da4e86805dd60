/*
 * Marks one voicemail as read through the content resolver on a background thread. When any row
 * changes, it asks the source package to upload and starts the notifications service to refresh
 * voicemail notifications. There is no onPostExecute, so callers get no completion signal.
 */
package com.orange.phone.calllog;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.TelecomUtils;

class MarkVoicemailsReadTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final Uri uri;

    @SuppressLint("MissingPermission")
    public Void markAsRead(Void... params) {
        // Without voicemail permission nothing is written.
        if (!TelecomUtils.hasVoicemailPermission(context)) {
            return null;
        }
        String querySourcePackage = uri.getQueryParameter("source_package");
        CallLogHelper.getTag();
        new StringBuilder().append("Mark as read in the voicemail database: ").append(uri);
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // On Pie and later, the new column is cleared as well.
        if (DeviceUtils.isAtLeastPie()) {
            values.put("new", 0);
        }
        // The dirty flag is set only when this app is the voicemail's source package.
        if (context.getPackageName().equals(querySourcePackage)) {
            CallLogHelper.getTag();
            values.put("dirty", 1);
        }
        // The is_read = 0 selection limits the update to unread rows. An already-read voicemail
        // therefore yields 0 and triggers no upload or notification refresh.
        int updated = context.getContentResolver().update(uri, values, "is_read = 0", null);
        CallLogHelper.getTag();
        if (updated > 0) {
            CallLogHelper.requestVoicemailUpload(context, querySourcePackage);
            try {
                Intent intent = new Intent(context, CallLogNotificationsService.class);
                intent.setAction("com.orange.phone.calllog.UPDATE_VOICEMAIL_NOTIFICATIONS");
                context.startService(intent);
            } catch (IllegalStateException e) {
                CallLogHelper.getTag();
            }
        }
        return null;
    }

    MarkVoicemailsReadTask(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @SuppressLint("MissingPermission")
    @Override
    public Void doInBackground(Void[] params) {
        return markAsRead(params);
    }
}

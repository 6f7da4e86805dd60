/*
 * Soft-deletes voicemails on a background thread by setting each one's deleted column to 1 through
 * the content resolver, then asks each distinct source package to upload its changes. An optional
 * listener is told on the main thread once the work ends. Without voicemail permission nothing is
 * updated, but onPostExecute still runs, so the listener is called all the same.
 */
package com.orange.phone.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.orange.phone.util.TelecomUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DeleteVoicemailsTask extends AsyncTask<Void, Void, Void> {
    final List<Uri> uris;
    final Context context;
    final OnCompleteListener listener;

    public Void deleteInBackground(Void... params) {
        if (!TelecomUtils.hasVoicemailPermission(context)) {
            return null;
        }
        // A set, so a package that owns several of the deleted voicemails is asked to upload only
        // once.
        Set<String> modifiedPackages = new HashSet();
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        for (Uri uri : uris) {
            context.getContentResolver().update(uri, values, null, null);
            modifiedPackages.add(uri.getQueryParameter("source_package"));
        }
        for (String modifiedPackage : modifiedPackages) {
            CallLogHelper.requestVoicemailUpload(context, modifiedPackage);
        }
        return null;
    }

    public void onDeleteFinished(Void result) {
        // The listener is optional; when it is null, completion is not reported to anyone.
        if (listener != null) {
            listener.onComplete();
        }
    }

    DeleteVoicemailsTask(Context context, List<Uri> uriList, OnCompleteListener onCompleteListener) {
        this.context = context;
        this.uris = uriList;
        this.listener = onCompleteListener;
    }

    @Override
    public Void doInBackground(Void[] params) {
        return deleteInBackground(params);
    }

    @Override
    public void onPostExecute(Void result) {
        onDeleteFinished(result);
    }
}

/*
 * Looks up an external directory profile for a parsed number and its contact on a background
 * thread, then hands the result, which may be null, to the listener on the main thread. During the
 * query, each profile found is stored through ExternalProfileSaver by a listener bound to the same
 * Context.
 */
package com.orange.phone.list.search;

import android.content.Context;
import android.os.AsyncTask;

import app.remote.multiservice.PhoneNumber;

import com.orange.phone.contact.ContactId;

import externalprofile.ExternalProfileInfo;
import externalprofile.ExternalProfileQuery;
import externalprofile.ExternalProfileSaver;
import externalprofile.ProfileResultListener;

public class ExtDirLookupTask extends AsyncTask<Context, Void, ExternalProfileInfo> {

    @SuppressWarnings("unused")
    private static final String TAG = ExtDirLookupTask.class.getSimpleName();

    private final PhoneNumber request;
    private final ContactId contact;
    private final ProfileResultListener listener;

    ExtDirLookupTask(PhoneNumber request, ContactId contact, ProfileResultListener listener) {
        this.request = request;
        this.contact = contact;
        this.listener = listener;
    }

    /**
     * Only the first Context passed to execute is used; the saver lambda captures it for the cache
     * writes.
     */
    protected ExternalProfileInfo doInBackground(Context... contexts) {
        new StringBuilder().append("doInBackground for ").append(request);
        Context context = contexts[0];
        ProfileResultListener saver = info -> saveToCache(context, info);
        return ExternalProfileQuery.queryExternalProfile(context, request, contact, saver);
    }

    /**
     * AsyncTask runs this on the main thread, so the listener can update the caller's state
     * directly.
     */
    protected void onPostExecute(ExternalProfileInfo result) {
        new StringBuilder().append("onPostExecute for ").append(request).append(" result=").append(result);
        listener.onResult(result);
    }

    private static void saveToCache(Context context, ExternalProfileInfo info) {
        ExternalProfileSaver.saveInfo(context, info);
    }

}

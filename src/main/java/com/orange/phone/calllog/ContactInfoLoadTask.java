/*
 * Enriches one call-log entry through CallLogEntryBuilder on a background thread. On the main
 * thread it then passes the enriched details, the row's view holder and the same weak context
 * reference to the adapter's onRowBound. The context is held only weakly, so the task does not
 * keep it alive while it runs.
 */
package com.orange.phone.calllog;

import android.content.ContextWrapper;
import android.os.AsyncTask;

import app.playback.CallLogEntryBuilder;

import java.lang.ref.WeakReference;

class ContactInfoLoadTask extends AsyncTask<Void, Void, PhoneCallDetails> {
    final WeakReference<ContextWrapper> contextRef;
    final PhoneCallDetails result;
    final CallLogViewHolder callback;
    final CallLogAdapter owner;

    /**
     * Returns null once the context is gone; onPostExecute still passes that null on to
     * onRowBound.
     */
    protected PhoneCallDetails loadInBackground(Void... params) {
        ContextWrapper wrapper = contextRef.get();
        if (wrapper == null) {
            return null;
        }
        // The wrapper is used only to reach its application context, and that context is what the
        // builder receives.
        return CallLogEntryBuilder.enrich(wrapper.getApplicationContext(), result);
    }

    ContactInfoLoadTask(
            CallLogAdapter callLogAdapter,
            WeakReference<ContextWrapper> weakReference,
            PhoneCallDetails callLogEntry,
            CallLogViewHolder viewHolder) {
        owner = callLogAdapter;
        contextRef = weakReference;
        result = callLogEntry;
        callback = viewHolder;
    }

    public void onInfoLoaded(PhoneCallDetails details) {
        owner.onRowBound(details, callback, contextRef);
    }

    @Override
    protected PhoneCallDetails doInBackground(Void... params) {
        return loadInBackground(params);
    }

    @Override
    public void onPostExecute(PhoneCallDetails details) {
        // AsyncTask runs this on the main thread after doInBackground returns, so onRowBound may
        // touch views.
        onInfoLoaded(details);
    }
}

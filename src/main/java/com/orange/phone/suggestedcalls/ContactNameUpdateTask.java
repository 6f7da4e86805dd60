/*
 * Walks every stored suggested call in the background and resolves its number to a contact lookup
 * key again. It rewrites only the rows whose stored key differs from the freshly resolved one.
 */
package com.orange.phone.suggestedcalls;

import model.SuggestedCall;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.orange.phone.database.SuggestedCallsDatabase;

import java.lang.ref.WeakReference;

final class ContactNameUpdateTask extends AsyncTask<Void, Void, Void> {

    /**
     * Weak, so a pending task does not keep the context alive; if it has been collected, the task
     * does nothing.
     */
    private final WeakReference<Context> contextRef;

    ContactNameUpdateTask(Context c) {
        contextRef = new WeakReference<>(c);
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context != null) {
            try (Cursor c = SuggestedCallsDatabase.queryAllCalls(context)) {
                if (c != null) {
                    while (c.moveToNext()) {
                        SuggestedCall call = SuggestedCallsDatabase.readCall(c);
                        String lookupKey =
                                SuggestedCallsManager.getContactLookupKey(
                                        context, call.number);
                        // TextUtils.equals treats two nulls as equal, so a number without a
                        // contact and without a stored key is left alone.
                        if (!TextUtils.equals(lookupKey, call.contactLookupKey)) {
                            call.contactLookupKey = lookupKey;
                            SuggestedCallsDatabase.updateSuggestedCall(context, call);
                        }
                    }
                }
            }
        }
        return null;
    }
}

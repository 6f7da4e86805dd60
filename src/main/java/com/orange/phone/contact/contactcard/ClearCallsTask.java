/*
 * Deletes the given call-log entries in the background. On the main thread it then leaves
 * selection mode, clears the adapter's selected and deleted sets, and reloads the phone data so
 * the card shows the remaining calls.
 */
package com.orange.phone.contact.contactcard;

import com.orange.phone.calllog.CallLogHelper;

import android.os.AsyncTask;

import java.util.ArrayList;

class ClearCallsTask extends AsyncTask {

    final ContactCardAdapter adapter;
    final ArrayList calls;

    ClearCallsTask(ContactCardAdapter contactcardadapter, ArrayList arraylist) {
        adapter = contactcardadapter;
        calls = arraylist;
    }

    /**
     * Untyped bridge methods that forward to the typed Void overloads below.
     */
    @Override
    protected Object doInBackground(Object aobj[]) {
        return doInBackground((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onPostExecute((Void)obj);
    }

    protected Void doInBackground(Void avoid[]) {
        return CallLogHelper.deleteCallLogs(calls);
    }

    protected void onPostExecute(Void void1) {
        ContactCardAdapter.setSelecting(adapter, false);
        ContactCardAdapter.getSelectedItems(adapter).clear();
        ContactCardAdapter.getDeletedIds(adapter).clear();
        adapter.loadPhoneData();
    }
}

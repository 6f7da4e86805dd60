/*
 * Loads call-log data for the dialog's phone numbers on a background thread, then marks a matching
 * row as selected in the dialog's adapter. PhoneNumberDialog creates it and passes its phone list
 * to execute. doInBackground wraps each PhoneItem number in a PhoneData and queries
 * ContactDataLoader, and onPostExecute runs on the main thread to update that dialog's adapter.
 */
package com.orange.phone.interactions;

import android.os.AsyncTask;

import com.orange.phone.DialerApp;
import com.orange.phone.contact.contactcard.CallData;
import com.orange.phone.contact.contactcard.ContactDataLoader;
import com.orange.phone.contact.contactcard.PhoneData;

import java.util.ArrayList;
import java.util.List;

final class LoadCallDataTask extends AsyncTask<List, Void, List<CallData>> {
    final PhoneNumberDialog dialog;

    LoadCallDataTask(PhoneNumberDialog dialog) {
        this.dialog = dialog;
    }

    @SafeVarargs
    protected final List<CallData> loadCallData(List<PhoneItem>... args) {
        // Only the first vararg is read, so execute must receive the phone list itself; calling it
        // with no arguments would throw ArrayIndexOutOfBoundsException.
        List<PhoneItem> phoneList = args[0];
        List<PhoneData> phoneNumbers = new ArrayList<>();
        for (PhoneItem item : phoneList) {
            PhoneNumberDialog.getLogTag();
            new StringBuilder().append(" number : ").append(item.number);
            phoneNumbers.add(new PhoneData(item.number));
        }
        return ContactDataLoader.loadCallLog(DialerApp.getInstance().getContext(), phoneNumbers);
    }

    @Override
    protected List<CallData> doInBackground(List... lists) {
        return loadCallData(lists);
    }

    @Override
    protected void onPostExecute(List<CallData> result) {
        showCallData(result);
    }

    protected void showCallData(List<CallData> callDataList) {
        for (CallData call : callDataList) {
            PhoneNumberDialog.getLogTag();
            new StringBuilder().append("call : ").append(call);
        }
        // With an empty result nothing is marked, so rows keep the selected flags they arrived
        // with; otherwise the first entry's number decides the checked row.
        if (callDataList.size() > 0) {
            // we want to select the first one
            String number = callDataList.get(0).getNumber();
            dialog.adapter.markSelected(number);
        }
    }
}

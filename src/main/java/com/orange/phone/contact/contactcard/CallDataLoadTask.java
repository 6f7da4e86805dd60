/*
 * Loads a contact's call log off the main thread and then applies it to the adapter. The
 * background step remembers the first PhoneData's number and queries ContactDataLoader with the
 * first list argument. showCalls then stores the calls as the adapter's items, restores selection
 * marks, picks the header call and binds it into the adapter's config and data model before
 * refreshing.
 */
package com.orange.phone.contact.contactcard;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.orange.phone.util.BlockedNumberCache;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

final class CallDataLoadTask extends AsyncTask {

    /**
     * Written in the background step and read on the main thread; it backs a placeholder call when
     * the log comes back empty.
     */
    private String lookupNumber;
    final ContactCardAdapter activity;

    CallDataLoadTask(ContactCardAdapter contactcardadapter) {
        activity = contactcardadapter;
    }

    /**
     * For a non-empty list, returns the first call, and that call's number also becomes the filter
     * and the tapped number. For an empty or null list, returns a placeholder CallData for
     * lookupNumber stamped with the current time, or null if that number is empty. The history is
     * stored in the data model either way.
     */
    private CallData resolveFirstCall(List datalist) {
        CallData calldata;
        if (datalist != null && datalist.size() > 0) {
            ContactCardAdapter.setFilter(activity, ((CallData)datalist.get(0)).getNumber());
            ContactCardAdapter.getActivity(activity).setTappedNumber(ContactCardAdapter.getFilter(activity));
        }
        ContactCardAdapter.getDataModel(activity).setCallHistory(datalist);
        if (datalist == null || datalist.isEmpty()) {
            if (TextUtils.isEmpty(lookupNumber)) {
                calldata = null;
            } else {
                calldata = new CallData(0L, lookupNumber, -1, System.currentTimeMillis(), -1, null, lookupNumber, null, 0);
            }
        } else {
            calldata = (CallData)datalist.get(0);
        }
        return calldata;
    }

    /**
     * Copies the cached spam status and profile presence for the call's number into the config,
     * and makes that number the pending key used by later block actions.
     */
    private void bindCallData(CallData calldata) {
        NumberInfoCache numberinfocache = NumberInfoCache.getInstance(ContactCardAdapter.getActivity(activity));
        PhoneNumber phonenumber = numberinfocache.parseNumber(calldata.getNumber());
        ContactCardAdapter.getConfig(activity).setCallData(calldata);
        ContactCardAdapter.getConfig(activity).setSpamStatus(numberinfocache.getSpamStatusFromCache(phonenumber));
        ContactCardAdapter.getConfig(activity).setExternalProfile(BlockedNumberCache.getInstance().getProfileInfo(phonenumber) != null);
        ContactCardAdapter.setPendingKey(activity, calldata.getNumber());
        ContactCardAdapter.getDataModel(activity).setContactStatus(ContactCardAdapter.getConfig(activity));
        ContactCardAdapter.getActivity(activity).enableInquiryMenu(ContactCardAdapter.getConfig(activity).shouldShowSpamStatus());
        if (ContactCardAdapter.isCompact(activity)) {
            ContactCardAdapter.getActivity(activity).setTappedNumber(ContactCardAdapter.getFilter(activity));
        }
    }

    /**
     * Re-flags items found in the adapter's selected set so that a selection survives a reload.
     */
    private void markSelectedCalls() {
        List datalist = ContactCardAdapter.getItems(activity);
        if (!ContactCardAdapter.getSelectedItems(activity).isEmpty()) {
            for (int i = 0; i < ContactCardAdapter.getItems(activity).size(); i++) {
                if (ContactCardAdapter.getSelectedItems(activity).contains(datalist.get(i))) {
                    ((CallData)ContactCardAdapter.getItems(activity).get(i)).setSelected(true);
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        // Only the first list argument is used.
        return loadCallsInBackground(java.util.Arrays.copyOf(aobj, aobj.length, List[].class));
    }

    @Override
    protected void onPostExecute(Object obj) {
        showCalls((List)obj);
    }

    protected List loadCallsInBackground(List alist[]) {
        if (ContactCardAdapter.getActivity(activity) == null) {
            return new ArrayList();
        }
        List list = alist[0];
        if (!list.isEmpty()) {
            PhoneData phonedata = (PhoneData)list.get(0);
            if (phonedata != null) {
                lookupNumber = phonedata.getName();
            }
        }
        return ContactDataLoader.loadCallLog(ContactCardAdapter.getActivity(activity), alist[0]);
    }

    protected void showCalls(List datalist) {
        if (ContactCardAdapter.getActivity(activity) == null) {
            return;
        }
        CallData calldata;
        ContactCardAdapter.setItems(activity, datalist);
        markSelectedCalls();
        // A null call leaves the config untouched, as happens with an empty log and no lookup
        // number.
        if ((calldata = resolveFirstCall(datalist)) != null) {
            bindCallData(calldata);
        }
        ContactCardAdapter.getDataModel(activity).refresh();
        activity.notifyDataSetChanged();
    }
}

package com.orange.phone.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListsFragment$3 extends BroadcastReceiver {
    final CallLogHost fragment;

    ListsFragment$3(CallLogHost fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast refreshes the lists. Context and intent are ignored.
        CallLogHost.refreshLists(fragment);
    }
}

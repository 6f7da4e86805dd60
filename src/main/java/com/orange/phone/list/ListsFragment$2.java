package com.orange.phone.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListsFragment$2 extends BroadcastReceiver {
    final CallLogHost fragment;

    ListsFragment$2(CallLogHost fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast this receiver gets rebuilds the tabs. The intent content is never read.
        fragment.refreshTabs();
    }
}

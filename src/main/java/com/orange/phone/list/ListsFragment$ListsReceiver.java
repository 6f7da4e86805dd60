/*
 * Broadcast receiver that, for any intent it receives, asks the host to refresh its lists through
 * CallLogHost.refreshLists; the intent's content is ignored.
 */
package com.orange.phone.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListsFragment$ListsReceiver extends BroadcastReceiver {
    final CallLogHost fragment;

    ListsFragment$ListsReceiver(CallLogHost fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CallLogHost.refreshLists(fragment);
    }
}

/*
 * Broadcast receiver that, for any intent it receives, calls refreshTabs on the host it was built
 * with; the intent's content is ignored.
 */
package com.orange.phone.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListsFragment$TabsReceiver extends BroadcastReceiver {
    final CallLogHost fragment;

    ListsFragment$TabsReceiver(CallLogHost fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshTabs();
    }
}

/*
 * Routes content changes from the registered cursor's source to the grouped adapter's
 * onDataChanged on the given Handler. Changes the adapter makes itself are included, because
 * deliverSelfNotifications returns true.
 */
package com.orange.phone.calllog;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogContentObserver extends ContentObserver {
    final GroupedCursorAdapter owner;

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    CallLogContentObserver(GroupedCursorAdapter gridCursorAdapter, Handler handler) {
        super(handler);
        owner = gridCursorAdapter;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.onDataChanged();
    }
}

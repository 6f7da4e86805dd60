/*
 * Runs a call-log fetch for one filter and time value on a background thread. With call
 * permissions it asks the handler to start the fetch; without them it hands the handler a null
 * cursor instead of querying.
 */
package com.orange.phone.calllog;

import android.os.AsyncTask;

import com.orange.phone.calllog.filter.CallLogFilterId;
import com.orange.phone.util.PermissionUtils;

class CallLogQueryTask extends AsyncTask<Object, Object, Object> {
    final CallLogQueryHandler manager;
    final CallLogFilterId filterId;
    final long timeMillis;

    @Override
    protected Object doInBackground(Object[] objects) {
        if (PermissionUtils.hasCallPermissions(CallLogQueryHandler.appContextOf(this.manager))) {
            CallLogQueryHandler.startFetchCallsFor(this.manager, 54, this.filterId, this.timeMillis);
            return null;
        }
        // No query runs here; the handler is given null in place of a cursor.
        CallLogQueryHandler.consumeCursorFor(this.manager, null);
        return null;
    }

    CallLogQueryTask(CallLogQueryHandler callLogQueryHandler, CallLogFilterId callLogFilterId, long timeMillis) {
        super();
        manager = callLogQueryHandler;
        filterId = callLogFilterId;
        this.timeMillis = timeMillis;
    }
}

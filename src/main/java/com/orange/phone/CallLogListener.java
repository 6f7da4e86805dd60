/*
 * Links a snackbar's outcome to the call log adapter's selection. The snackbar action clears the
 * selection, while dismissal deletes the selected call logs, so deletion waits until the snackbar
 * goes away.
 */
package com.orange.phone;

import app.snackbar.SnackbarActionListener;

import com.orange.phone.calllog.CallLogAdapter;

class CallLogListener implements SnackbarActionListener {

    final DialtactsActivity activity;
    final CallLogAdapter callLog;

    CallLogListener(DialtactsActivity activity, CallLogAdapter callLog) {
        this.activity = activity;
        this.callLog = callLog;
    }

    @Override
    public void onAction() {
        callLog.clearSelection();
    }

    @Override
    public void onDismissed() {
        callLog.deleteSelectedCallLogs();
    }
}

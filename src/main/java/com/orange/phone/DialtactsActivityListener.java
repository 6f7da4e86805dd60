/*
 * Connects snackbar events to the call log adapter: onAction clears the current selection, while
 * onDismissed deletes the selected call log entries.
 */
package com.orange.phone;

import app.snackbar.SnackbarActionListener;

import com.orange.phone.calllog.CallLogAdapter;

class DialtactsActivityListener implements SnackbarActionListener {
    final DialtactsActivity activity;
    final CallLogAdapter callLogController;

    DialtactsActivityListener(DialtactsActivity activity, CallLogAdapter callLogController) {
        this.activity = activity;
        this.callLogController = callLogController;
    }

    @Override
    public void onAction() {
        callLogController.clearSelection();
    }

    @Override
    public void onDismissed() {
        // Deletes whatever is still selected when the dismissal fires.
        callLogController.deleteSelectedCallLogs();
    }
}

/*
 * Forwards snackbar callbacks to the contact card adapter: pressing the action resets its
 * selection, while dismissal starts its batch task.
 */
package com.orange.phone.contact.contactcard;

import app.snackbar.SnackbarActionListener;

class ContactCardActivityListener implements SnackbarActionListener {
    final ContactCardActivity activity;

    ContactCardActivityListener(ContactCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        ContactCardActivity.getAdapter(activity).resetSelection();
    }

    @Override
    public void onDismissed() {
        ContactCardActivity.getAdapter(activity).startBatchTask();
    }
}

/*
 * Connects a caller-id lookup to the screen that requested it. When the lookup starts, it shows a
 * cancelable progress dialog stored on the owning controller. When it finishes, it clears that
 * dialog and the controller's task, and opens the contact card only on success. Cancelling the
 * dialog cancels the whole lookup through the controller.
 */
package com.orange.phone.list.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.orange.phone.R;
import com.orange.phone.contact.contactcard.ContactCardActivity;

import app.dialog2.AlertDialogBuilder;
import lookup.CallerIdCallback;

class LookupCallback implements CallerIdCallback {
    /**
     * Must be an Activity, because onStarted casts it.
     */
    final Context context;
    final String phoneNumber;
    final ContactLookupController owner;

    LookupCallback(ContactLookupController controller, Context context, String phoneNumber) {
        this.owner = controller;
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onFinished(boolean success) {
        // The dialog may already be gone if the activity was finishing at start or the lookup was
        // cancelled.
        if (ContactLookupController.getProgressDialog(owner) != null) {
            ContactLookupController.getProgressDialog(owner).dismiss();
            ContactLookupController.setProgressDialog(owner, null);
        }
        // Clears the task so a later cancelLookup does not cancel a finished lookup.
        ContactLookupController.setLookupTask(owner, null);
        if (success) {
            ContactCardActivity.startForIdentification(context, phoneNumber);
        }
    }

    @Override
    public void onStarted() {
        // No dialog is shown for a finishing or destroyed activity, so a dialog is never attached
        // to a dead window.
        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            ContactLookupController.setProgressDialog(owner, new AlertDialogBuilder(context, R.layout.progress_dialog,
                    R.style.ODAlertDialogSPetit).build());
            ContactLookupController.getProgressDialog(owner).setCancelable(true);
            // Back or outside-tap cancellation ends the lookup, not just the dialog.
            ContactLookupController.getProgressDialog(owner).setOnCancelListener(dialog -> onCancelled(dialog));
            ContactLookupController.getProgressDialog(owner).show();
        }
    }

    private void onCancelled(DialogInterface dialog) {
        owner.cancelLookup();
    }
}

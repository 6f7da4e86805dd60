/*
 * Opens the contact card for a phone number, running a caller-id lookup first when the number is
 * not yet identified. A cached identification entry or an emergency number opens the card at once.
 * With neither a top spam list nor a network, a warning dialog is shown instead. Otherwise a
 * CallerIdLookup is started with a LookupCallback, which shows and clears the progress dialog
 * through the static accessors. At most one lookup, progress dialog and alert are tracked at a
 * time, and cancelLookup clears all three.
 */
package com.orange.phone.list.search;

import android.content.Context;

import androidx.annotation.Nullable;

import com.orange.phone.R;
import com.orange.phone.contact.contactcard.ContactCardActivity;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.spam.topspamlist.TopSpamListPreferences;
import com.orange.phone.util.NetworkUtils;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.picture.ZalviDorEntry;

class ContactLookupController {
    private CallerIdLookup lookupTask;
    private ConfirmDialog progressDialog;
    private ConfirmDialog alertDialog;

    /**
     * Shows a one-button message dialog. The OK handler does nothing of its own.
     */
    private ConfirmDialog showDialog(Context context, int messageId) {
        final ConfirmDialog dialog = new AlertDialogBuilder(context)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, () -> onDialogOk())
                .build();

        dialog.show();
        return dialog;
    }

    private static void onDialogOk() {
    }

    /**
     * Cancels any running lookup and dismisses both dialogs. It is also reached when the user
     * cancels the progress dialog in LookupCallback.
     */
    void cancelLookup() {
        if (lookupTask != null) {
            lookupTask.cancel();
            lookupTask = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    void lookupNumber(@Nullable Context context, String phoneNumber) {
        if (context == null) {
            return;
        }

        // The cache and lookup use the application context. The original context goes to
        // LookupCallback, which casts it to Activity, so the caller must pass an Activity.
        final Context appContext = context.getApplicationContext();
        final NumberInfoCache infoCache = NumberInfoCache.getInstance(appContext);
        final PhoneNumber parsedNumber = infoCache.parseNumber(phoneNumber);
        final ZalviDorEntry zalviDorEntry = infoCache.getCachedZalviDorInfo(parsedNumber);

        if (zalviDorEntry != null || EmergencyNumbers.isEmergencyNumber(appContext, phoneNumber)) {
            // The number is already identified, we can open contact card now
            ContactCardActivity.startForIdentification(context, phoneNumber);
            return;
        }

        // Lookup is possible when either the top spam list is enabled or the network is connected.
        if (!TopSpamListPreferences.getInstance().isEnabled() && !NetworkUtils.isNetworkConnected(appContext)) {
            // Without top spam list nor internet, we can't perform lookup, show a warning
            alertDialog = showDialog(context, R.string.msg_offline_open_contact_card);
        } else {
            // The number isn't identified, we have to perform lookup before opening contact card
            if (lookupTask != null) {
                // Cancel previous lookup if any
                lookupTask.cancel();
            }

            // The new task replaces the reference, so only the latest lookup can later be
            // cancelled.
            lookupTask = new CallerIdLookup(appContext, phoneNumber, new LookupCallback(this, context, phoneNumber));
        }
    }

    /**
     * Package-level accessors through which LookupCallback reads and updates the controller's
     * private state.
     */
    static ConfirmDialog getProgressDialog(ContactLookupController controller) {
        return controller.progressDialog;
    }

    static void setLookupTask(ContactLookupController controller, CallerIdLookup task) {
        controller.lookupTask = task;
    }

    static void setProgressDialog(ContactLookupController controller, ConfirmDialog dialog) {
        controller.progressDialog = dialog;
    }

}

/*
 * Decides whether to ask the user for permission to send correspondent phone numbers, shows that
 * dialog, and logs the user's choice. showCorrespondentDialogIfNeeded creates the dialog through
 * createCorrespondentDialog only when shouldShowCorrespondentDialog allows it. Pressing Continue
 * runs acceptCorrespondentPermission, which sets the SendCorrespondentNumberManager flag that
 * stops the dialog from being offered again. trackCorrespondentChoice reads the permission flag
 * from the same manager to pick its analytics event.
 */
package com.orange.phone.settings;

import dialer.DefaultDialerManager;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.orange.phone.AppUpdater;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.contact.ContactCheckerJob;
import com.orange.phone.util.AppHelper;

public class CorrespondentNumberHelper {

    /**
     * Runs only from the dialog's positive button. Setting the displayed flag makes the first test
     * in shouldShowCorrespondentDialog fail from then on, so the dialog is not shown again.
     */
    private static void acceptCorrespondentPermission(final Context context) {
        // Get Permission Manager
        SendCorrespondentNumberManager manager = SendCorrespondentNumberManager.getInstance(context);
        // Mark the popup as 'displayed'
        manager.setDialogAlreadyDisplayed(true);
        ContactCheckerJob.scheduleWithDelay(context);
    }

    /**
     * Call this method to track Correspondent current choice
     */
    public static void trackCorrespondentChoice(Context context) {
        // The same bundle, carrying the embedded flag from AppUpdater, goes with whichever event
        // is sent.
        Bundle bundle = new Bundle();
        AppUpdater.addEmbeddedFlag(context, bundle);
        // The event follows the permission flag as it is stored now, not a value passed in, so
        // call this after the user's choice has been saved.
        if (SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted()) {
            Analytics.getInstance().trackEvent(context, CoreEventTag.CLICK_CONTINUE_ANTISPAM_BANNER_CORRESPONDENT_PHONE_NUMBER_PERMISSSION, bundle);
        }else{
            Analytics.getInstance().trackEvent(context, CoreEventTag.CLICK_REFUSED_ANTISPAM_BANNER_CORRESPONDENT_PHONE_NUMBER_PERMISSSION, bundle);
        }
    }

    public static boolean shouldShowCorrespondentDialog(Context context){
        SendCorrespondentNumberManager correspondentManager = SendCorrespondentNumberManager.getInstance(context);
        // All four conditions must hold: the dialog has not been shown, sending is not yet
        // permitted, AppHelper.isNotBlocked returns false, and the app is the default dialer. For
        // example, once acceptCorrespondentPermission has run, the first term is false and the
        // method returns false.
        return !correspondentManager.isDialogAlreadyDisplayed() &&
                !correspondentManager.isSendPhoneNumbersPermitted() &&
                !AppHelper.isNotBlocked(context) &&
                DefaultDialerManager.getInstance().isDefaultDialer();
    }

    /**
     * Builds, shows and returns the dialog. The caller gets a dialog that is already on screen,
     * and setCancelable(false) keeps back presses and outside touches from closing it.
     */
    public static ConfirmDialog createCorrespondentDialog(Context context, boolean checkedByDefault, final DialogInterface.OnDismissListener dismissListener) {
        ConfirmDialog dialog = new AlertDialogBuilder(context)
                .setTitle(R.string.correspondent_dialog_title)
                .setMessage(R.string.correspondent_dialog_message)
                .setCancelable(false)
                .setCheckBox(
                        context.getString(R.string.correspondent_dialog_checkbox_label),
                        "SendCorrespondentNumberManager",
                        "HAS_PERMISSION_TO_SEND_PHONE_NUMBERS",
                        checkedByDefault
                )
                .setPositiveButton(R.string.continuetext, () -> acceptCorrespondentPermission(context))
                .build();
        // The dismiss listener is attached before show() so the caller is told when the dialog
        // closes.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * Returns null when no dialog is needed, so callers must check for null before using the
     * result.
     */
    public static ConfirmDialog showCorrespondentDialogIfNeeded(Context context, boolean checkedByDefault, final DialogInterface.OnDismissListener dismissListener){
        if(shouldShowCorrespondentDialog(context))
            return createCorrespondentDialog(context,checkedByDefault,dismissListener);
        return null;
    }
}

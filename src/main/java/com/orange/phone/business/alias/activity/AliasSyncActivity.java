/*
 * Checks the alias service status in the background as soon as it opens and routes the user by the
 * result. onCreate prepares a progress dialog through the parent's createDialog and starts a
 * CheckStatusTask whose listener callbacks come back here; every result callback first dismisses
 * the dialog and drops the task, stopping when the activity is already closing. A verified OTP
 * stores the payment and any association found, then toggleAliasAndNavigate picks the next screen;
 * a payment requirement shows the payment status, and errors show a message dialog. Back
 * navigation is ignored.
 */
package com.orange.phone.business.alias.activity;

import alias.task.CheckStatusTask;
import alias.task.StatusCheckListener;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ClickCallback;

import api.AliasApiClient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasHelper;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.model.Payment;
import com.orange.phone.business.alias.model.v2.OtpStatus;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.business.theme.OdbActivity;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.ThemedContextUtils;

import app.alias.AliasAssociation;
import app.alias2.AliasActivityTag;

import res.ColorIds;
import res.StringIds;

/**
 * Écran de synchronisation de l'état du service Alias.
 */
public class AliasSyncActivity extends OdbActivity implements StatusCheckListener {
    private AliasManager aliasManager;
    private ContactId aliasContactId;
    private CheckStatusTask syncTask;

    /**
     * A validated association sets step ACTIVATE_REQUEST and opens the activation tutorial;
     * otherwise landline entry opens. newUser is stored as the negation, so it is true only
     * without validation, and the calling activity is finished either way.
     */
    public static void toggleAliasAndNavigate(Activity activity) {
        AliasSettings aliasContext = AliasSettings.getInstance(activity);
        boolean isValidatedContext = aliasContext.isContextValidated();
        aliasContext.setNewUser(!isValidatedContext);
        if (isValidatedContext) {
            aliasContext.setSubscriptionStep(AliasSubscriptionStep.ACTIVATE_REQUEST);
            AliasTutorialActivateActivity.start(activity);
            activity.finish();
        } else {
            AliasEnterLandlineActivity.start(activity);
            activity.finish();
        }
    }

    /**
     * Shared first step of the result callbacks; true means the activity is finishing or destroyed
     * and the callback must stop.
     */
    protected boolean cancelAndCheckFinished() {
        dismissDialog();
        clearSyncTask();
        return (isFinishing() || isDestroyed());
    }

    private void cancelSyncTask() {
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }
    }

    /**
     * Cancel path of the progress dialog: stops the running check and closes the screen.
     */
    private void onSyncDialogCancelled(DialogInterface dialogInterface) {
        dismissDialog();
        cancelSyncTask();
        finish();
    }

    private void goToEnterUserNumber() {
        AliasSettings.getInstance(AliasSyncActivity.this)
                .setSubscriptionStep(AliasSubscriptionStep.USER_NUMBER);
        AliasEnterUserNumberActivity.start(AliasSyncActivity.this, aliasContactId.toString());
        finish();
    }

    private static void showMessageDialog(Activity activity, String errorMessage, ClickCallback callback) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setMessage(errorMessage);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, callback,
                ThemedContextUtils.getContextThemedColor(activity, ColorIds.ACCENT_COLOR));
        alertDialogBuilder.setCancelable(false);
        // The non-cancelable dialog leaves only the OK button, whose callback decides what happens
        // next.
        alertDialogBuilder.build().showAndAnnounce();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AliasSettings aliasContext = AliasSettings.getInstance(this);
        // Kept only for goToEnterUserNumber, used when the check returns 403.
        aliasContactId = aliasContext.getUser();

        // The dialog must exist before the task starts, since onCheckStarted shows it.
        setupCancelListener();
        aliasManager = AliasManager.getInstance();
        ContactRepository contactRepository = ContactRepository.getInstance(this);
        // The task is kept in a field so the dialog's cancel path and onDestroy can cancel it.
        syncTask = new CheckStatusTask(contactRepository, AliasApiClient.getInstance(this), this);
        syncTask.execute();
    }

    protected void clearSyncTask() {
        syncTask = null;
    }

    @Override
    public void onCheckError(int statusCode) {
        if (cancelAndCheckFinished()) return;

        String errorMessage;
        // Every status closes the screen on OK except 403, which replaces the callback.
        ClickCallback callback = this::finish;
        switch (statusCode) {
            case 403:
                // Si l'utilisateur est unauthorized, on revient à la saisie du numéro utilisateur.
                errorMessage = getString(StringIds.UNAUTHORIZED_ERROR);
                callback = this::goToEnterUserNumber;
                break;
            // 803 and 807 share the network message, 802 and 805 share the unavailable message,
            // and any other code, e.g. 500, is inserted into the unknown-error message.
            case 803:
                errorMessage = getString(StringIds.NETWORK_ERROR);
                break;
            case 805:
            case 802:
                errorMessage = getString(StringIds.SERVER_UNAVAILABLE);
                break;
            case 807:
                errorMessage = getString(StringIds.NETWORK_ERROR);
                break;
            default:
                errorMessage = getString(StringIds.UNKNOWN_ERROR, statusCode);
                break;
        }
        showMessageDialog(this, errorMessage, callback);
    }

    @Override
    public void onCheckStarted() {
        showDialog();
    }

    @Override
    public void onOtpVerified(OtpStatus status) {
        if (cancelAndCheckFinished()) return;
        new StringBuilder().append("onCheckServiceSuccess ").append(status);
        // The payment is stored even when no association can be built from the status.
        aliasManager.setPayment(status.getPayment());
        AliasAssociation newContext = AliasHelper.fromOtpStatus(status);
        // fromOtpStatus may return null; navigation then relies only on the association already
        // stored.
        if (newContext != null) {
            aliasManager.onContextDiscovered(newContext);
        }
        toggleAliasAndNavigate(this);
    }

    @Override
    public void onPaymentRequired(Payment payment) {
        if (cancelAndCheckFinished()) return;
        new StringBuilder().append("onCheckStatusUnauthorized: payment=").append(payment);
        // The payment status screen takes over with the payment returned by the check.
        AliasAuthenticateUserNumberActivity.showPaymentStatus(this, payment);
    }

    private void setupCancelListener() {
        createDialog(StringIds.SYNC_CANCEL_TITLE, this::onSyncDialogCancelled);
    }

    /**
     * Left empty so back cannot interrupt the running check.
     */
    @Override
    public void onBackNavigation() {
        // Do nothing: immobilisme !
    }

    public static void start(Activity activity) {
        UiUtil.startActivityForResultQuietly(activity, new Intent(activity, AliasSyncActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismiss and cancel after the parent teardown so no dialog or background check outlives
        // the screen.
        dismissDialog();
        cancelSyncTask();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.sync;
    }
}

/*
 * Asks the user to send a PIN code for the entered phone number and runs the alias declaration in
 * the background. onCreate reads the phone and contact extras, fills in the texts and prepares a
 * cancelable progress dialog. The send button starts a DeclareAliasTask, which reports back
 * through the DeclareAliasListener callbacks: onDeclareStarted shows the progress dialog,
 * onAliasDeclared moves on to the alias authentication screen, and onDeclareError routes by status
 * and reason code. Back, back navigation and cancelling the progress dialog all stop the task,
 * reopen the landline screen with the same number, and finish.
 */
package com.orange.phone.business.alias.activity;

import res.ColorIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import alias.task.DeclareAliasListener;
import alias.task.DeclareAliasTask;

import api.AliasApiClient;

import logging.AliasErrorLogger;

import app.alias2.AliasActivityTag;
import app.alias2.AliasErrorTags;
import app.alias2.AliasEventTags;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ClickCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasErrorDialog;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasSubscriptionManager;
import com.orange.phone.business.alias.AliasManager2;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.model.ReasonCode;
import com.orange.phone.business.theme.OdbSubscriptionActivity;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;

@SuppressLint("MissingSuperCall")
public class AliasSendPinCodeActivity extends OdbSubscriptionActivity implements DeclareAliasListener {
    protected String phoneNumber;
    /**
     * The running declaration task, or null. It is cleared when cancelled and whenever a task
     * callback passes through isActivityGone.
     */
    private DeclareAliasTask pinTask;
    protected ContactId contact;

    /**
     * Cancels the task with interruption and drops the reference, so a second call finds null and
     * does nothing.
     */
    private void cancelPinTask() {
        AsyncTask asyncTask = this.pinTask;
        if (asyncTask != null) {
            asyncTask.cancel(true);
            this.pinTask = null;
        }
    }

    /**
     * Shared exit path for back and dialog cancel: it stops the task, tracks the codeCheckLater
     * event and reopens the landline screen with the current number.
     */
    private void onChangeNumber() {
        cancelPinTask();
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.codeCheckLater);
        openLandlineScreen(this);
    }


    /**
     * The "phone" and "contact" keys must match the reads in onCreate; the contact is stored as a
     * Parcelable.
     */
    public static Intent createIntent(Context context, String phone, ContactId contact) {
        Intent intent = new Intent(context, AliasSendPinCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("contact", contact);
        return intent;
    }

    /**
     * Each of these three error paths reopens the landline screen and closes this one; they run
     * from the OK button of the error dialog.
     */
    private void onNumberAlreadyReserved() {
        openLandlineScreen(this.activity);
        finish();
    }

    private void onBadlyFormattedNumber() {
        openLandlineScreen(this.activity);
        finish();
    }

    private void onForbiddenCountry() {
        openLandlineScreen(this.activity);
        finish();
    }

    /**
     * Runs when the progress dialog is cancelled. By the time finish is called, onChangeNumber has
     * already cancelled the task.
     */
    private void onDialogCancelled(DialogInterface dialog) {
        dismissDialog();
        onChangeNumber();
        finish();
    }

    private void sendPinCode() {
        // A new task is created on each tap and kept in pinTask so that back or a dialog cancel
        // can stop it; this activity acts as its listener.
        DeclareAliasTask pt = new DeclareAliasTask(AliasApiClient.getInstance(this), this.phoneNumber, this.contact, this);
        this.pinTask = pt;
        pt.execute(new Void[0]);
    }

    /**
     * Single-button error dialog whose OK callback decides where the user goes next.
     */
    private static void showActionErrorDialog(Activity activity, int message, ClickCallback okCallback) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
        dialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, okCallback, ThemedContextUtils.getContextThemedColor(activity, ColorIds.accent));
        dialogBuilder.build().showAndAnnounce();
    }


    @Override
    public void onAliasDeclared(String code, ContactId contact) {
        // isActivityGone also dismisses the progress dialog and clears pinTask, so that cleanup
        // happens even when the result arrives after the activity has finished.
        if (isActivityGone()) {
            return;
        }
        // Passes the stored phone and contact to the authentication screen, not the callback's
        // arguments.
        AliasAuthenticateAliasNumberActivity.start(this, this.phoneNumber, this.contact);
        finish();
    }

    @Override
    public void onBackNavigation() {
        onChangeNumber();
        finish();
    }

    /**
     * Called first by both result callbacks. The cleanup always runs, and only then is the
     * activity state checked, so a late result is dropped without touching the views.
     */
    protected boolean isActivityGone() {
        dismissDialog();
        this.pinTask = null;
        return isFinishing() || isDestroyed();
    }

    @Override
    public void onBackPressed() {
        onChangeNumber();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The same pair, 2 and 3, is also passed to the accessible description of the step view
        // below.
        initSubscriptionLayout(savedInstanceState, LayoutIds.activity_alias_send_pin_code, LayoutIds.subscription_frame, 2, 3);
        Intent intent = getIntent();
        this.phoneNumber = intent.getStringExtra("phone");
        this.contact = (ContactId) intent.getParcelableExtra("contact");
        ((TextView) findViewById(ViewIds.pin_code_step)).setText(AliasManager2.TITLE_RES);
        setAccessibleDescription(ViewIds.pin_code_step, 2, 3);
        ((TextView) findViewById(ViewIds.pin_code_message)).setText(getString(AliasManager2.MESSAGE_RES, ContactRepository.toNonBreaking(this.phoneNumber)));
        ((TextView) findViewById(ViewIds.pin_code_hint)).setText(AliasManager2.BUTTON_RES);
        // Created here but shown only by onDeclareStarted; cancelling it leads to
        // onDialogCancelled.
        createDialog(StringIds.alias_send_pin_code_progress, this::onDialogCancelled);
        announceResource(StringIds.alias_send_pin_code_announcement);
        findViewById(ViewIds.send_pin_code_button).setOnClickListener(this::onSendClicked);
        // Clears any pending callback held by the subscription manager singleton.
        AliasSubscriptionManager.getInstance().setPendingCallback(null);
    }

    @Override
    public void onDeclareError(String phone, ContactId contact, int status, int error) {
        if (isActivityGone()) {
            return;
        }
        new StringBuilder("onAliasDeclareError: statusCode=").append(status).append(" reason=").append(error);
        // Every error is logged with its status and reason before it is routed.
        AliasErrorLogger.logError(AliasErrorTags.declareLandlineError, status, error);
        // Routing by status works as follows. 400 goes to the reason-code switch below. 403 resets
        // the subscription to the user-number step and finishes. 802, 803, 805 and 807 show the
        // general service error. Any other status shows alias_error_with_code with that status;
        // for example, status 500 displays 500.
        if (status != 400) {
            if (status != 403) {
                if (status != 805 && status != 807 && status != 802 && status != 803) {
                    AliasErrorDialog.show(this, getString(StringIds.alias_error_with_code, status));
                    return;
                } else {
                    AliasErrorDialog.show(this, getString(StringIds.alias_error_service));
                    return;
                }
            }
            AliasManager.getInstance().resetSubscriptionStep(AliasSubscriptionStep.USER_NUMBER, status);
            finish();
            return;
        }
        // For status 400, the reason code picks the message. Three known reasons show a dialog
        // whose OK reopens the landline screen. Any other reason shows alias_error_with_code
        // formatted with the reason rather than the status, so status 400 with error 12 displays
        // 12.
        ReasonCode errorCode = ReasonCode.fromCode(error);
        switch (errorCode) {
            case NUMBER_ALREADY_RESERVED:
                showActionErrorDialog(this, StringIds.alias_error_number_already_reserved, () -> {
                    onNumberAlreadyReserved();
                });
                return;
            case BADLY_FORMATTED_NUMBER:
                showActionErrorDialog(this, StringIds.alias_error_badly_formatted_number, () -> {
                    onBadlyFormattedNumber();
                });
                return;
            case FORBIDDEN_COUNTRY:
                showActionErrorDialog(this, StringIds.alias_error_forbidden_country, () -> {
                    onForbiddenCountry();
                });
                return;
            default:
                AliasErrorDialog.show(this, getString(StringIds.alias_error_with_code, error));
                return;
        }
    }

    private void onSendClicked(View v) {
        sendPinCode();
    }

    public static void start(Activity parent, String phone, ContactId contact) {
        UiUtil.startActivityForResultQuietly(parent, createIntent(parent, phone, contact));
    }


    /**
     * Passes the stored phoneNumber to the landline screen.
     */
    protected void openLandlineScreen(Activity activity) {
        AliasEnterLandlineActivity.startWithPhone(activity, this.phoneNumber);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.identificationStart;
    }

    /**
     * Called by the task when it starts, and shows the progress dialog prepared in onCreate.
     */
    @Override
    public void onDeclareStarted() {
        showDialog();
    }
}

/*
 * Screen that verifies the user's own number with an SMS one-time code. onCreate stores the
 * AUTH_USER_NUMBER step, registers the pending contact as the user number and starts the SMS
 * retriever, which onDestroy stops. A code arrives either typed or taken from a received SMS by
 * onCodeReceived. Either way submitCode runs a single ValidateMobileTask at a time, and
 * onTaskFinished or cancelTask clears it. The task reports through three paths: onOtpVerified
 * saves the user and moves on, onValidateError counts the failure and shows a message, and
 * onPaymentRequired shows the payment state and resets the subscription step.
 */
package com.orange.phone.business.alias.activity;

import res.ColorIds;
import res.DrawableIds;
import res.StringIds;

import alias.task.ValidateMobileListener;
import alias.task.ValidateMobileTask;

import app.alias.AliasAssociation;
import app.alias2.AliasActivityTag;
import app.alias2.AliasErrorTags;
import app.alias2.AliasEventTags;
import app.dialog2.AlertDialogBuilder;
import logging.AliasErrorLogger;

import api.AliasApiClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasErrorDialog;
import com.orange.phone.business.alias.AliasHelper;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.model.Payment;
import com.orange.phone.business.alias.model.ReasonCode;
import com.orange.phone.business.alias.model.v2.OtpStatus;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.sms.SmsCodeCallback;
import com.orange.phone.sms.SmsRetriever;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;

/**
 * This activity validates the user based on SMS code received.
 */
@SuppressLint("MissingSuperCall")
public class AliasAuthenticateUserNumberActivity extends AliasAuthenticateNumberActivity implements ValidateMobileListener,
        SmsCodeCallback {
    /**
     * Non-null while a verification is in flight; it blocks duplicate submissions from typing and
     * from SMS auto-fill.
     */
    private ValidateMobileTask pinCodeTask;
    private AliasManager aliasManager;
    private SmsRetriever otpReceiver;

    public static void start(Activity activity, String number, ContactId pendingContact) {
        Intent auth = createIntent(activity, number, pendingContact);
        UiUtil.startActivityForResultQuietly(activity, auth);
    }

    /**
     * Static and protected so the intent can be built without starting the screen.
     */
    protected static Intent createIntent(Context context, String number, ContactId pendingContact) {
        Intent i = new Intent(context, AliasAuthenticateUserNumberActivity.class);
        i.putExtra("phone", number);
        i.putExtra("contact", pendingContact);

        addScreenExtras(i, context.getString(StringIds.userAuthTitle,
                ContactRepository.toNonBreaking(number)), StringIds.userAuthSubtitle, StringIds.userAuthDescription,
                DrawableIds.userAuthImage, StringIds.userAuthNote, StringIds.userAuthCodeHint,
                StringIds.userAuthResendLabel, StringIds.userAuthValidateLabel);

        return i;
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.authenticateMsisdn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aliasSettings.setSubscriptionStep(AliasSubscriptionStep.AUTH_USER_NUMBER);
        aliasManager = AliasManager.getInstance();
        aliasManager.setUserNumber(pendingContact);

        otpReceiver = aliasManager.getSmsRetriever();
        // Registers this activity as the SMS callback; the matching stop is in onDestroy.
        otpReceiver.start(this);
    }

    @Override
    protected void cancelTask() {
        if (pinCodeTask != null) {
            pinCodeTask.cancel(true);
            pinCodeTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        otpReceiver.stop();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.authenticateMsisdnCancel);
    }

    @Override
    protected void openPreviousStep() {
        AliasEnterUserNumberActivity.start(AliasAuthenticateUserNumberActivity.this, pendingContact);
    }

    @Override
    protected void submitCode() {
        // If enter validated and request not already sent, send it
        if (pinCodeTask == null) {
            String pinCode = codeEdit.getText().toString();
            // Only exactly four characters start a request; other lengths are silently ignored.
            if (pinCode.length() == 4) {
                new StringBuilder().append("OTP code entered=").append(pinCode);
                ContactRepository contactRepository = ContactRepository.getInstance(this);
                pinCodeTask = new ValidateMobileTask(contactRepository,
                        AliasApiClient.getInstance(this),
                        pendingContact, phoneNumber, pinCode, this);
                pinCodeTask.execute();
            }
        }
    }

    @Override
    public void onCodeReceived(String message) {
        new StringBuilder().append("Message received: ").append(message);
        // Ignores an SMS that arrives after the screen started finishing, or one with no text.
        // When extractPinCode finds nothing, nothing happens. An extracted code still passes
        // through submitCode's length and in-flight checks.
        if (!isFinishing() && !isDestroyed() && message != null) {
            String password = AliasHelper.extractPinCode(message);
            if (password != null) {
                codeEdit.setText(password);
                submitCode();
            }
        }
    }

    @Override
    public void onValidateStarted() {
        showDialog();
    }

    /**
     * @param aliasNumber Full number returned by api
     * @param contact Contact retrieved by api
     */
    @Override
    public void onOtpVerified(String aliasNumber, ContactId contact, OtpStatus status) {
        if (isClosing()) {
            return;
        }

        new StringBuilder().append("onValidateMobileSuccess: ").append(aliasNumber);
        saveValidatedUser(aliasNumber, contact, status);
        AliasSyncActivity.toggleAliasAndNavigate(this);
    }

    /**
     * Stores the number the user typed, not the number returned by the API. It resets the
     * failed-request counter to 0 and marks the user authenticated. It then records the payment
     * state and clears the pending user number. An association is recorded only when one can be
     * built from the status.
     */
    protected void saveValidatedUser(String aliasNumber, ContactId contact, OtpStatus status) {
        aliasSettings.setUser(phoneNumber);

        aliasSettings.setAuthTime(System.currentTimeMillis());
        aliasSettings.setAuthRequestCount(0);
        aliasSettings.setSubscriptionStep(AliasSubscriptionStep.USER_AUTHENTICATED);

        aliasManager.setPayment(status.getPayment());
        aliasManager.setUserNumber(null);

        AliasAssociation association = AliasHelper.fromOtpStatus(status);
        if (association != null) {
            aliasManager.onContextDiscovered(association);
        }
    }

    /**
     * @param contact Contact retrieved by api
     */
    @Override
    public void onValidateError(String aliasNumber, ContactId contact, int statusCode, int reason) {
        if (isClosing()) {
            return;
        }

        new StringBuilder().append("onValidateMobileError: statusCode=").append(statusCode).append(" reason=").append(reason);
        AliasErrorLogger.logError(AliasErrorTags.msisdnError, statusCode, reason);

        // Incremented for every error that reaches here, including too-many-attempts; it is reset
        // only by saveValidatedUser.
        aliasSettings.setAuthRequestCount(aliasSettings.getAuthRequestCount() + 1);

        String error;
        // The field is cleared only for an invalid PIN and for unlisted statuses.
        // TOO_MANY_ATTEMPTS returns early, so it shows neither the error dialog nor the inline
        // text. 803 gets its own rejection message, and 802, 805 and 807 share a service message.
        switch (statusCode) {
            case 400:
                ReasonCode reasonCode = ReasonCode.fromCode(reason);
                switch (reasonCode) {
                    case INVALID_PIN_CODE:
                        codeEdit.setText("");
                        error = getString(StringIds.invalidPinCodeError);
                        break;
                    case TOO_MANY_ATTEMPTS:
                        showTooManyAttemptsDialog();
                        return;
                    default:
                        error = getString(StringIds.userCodeError, reason);
                }
                break;
            case 805:
            case 807:
            case 802:
                error = getString(StringIds.userCodeServiceError);
                break;
            case 803:
                error = getString(StringIds.userCodeRejectedError);
                break;
            default:
                error = getString(StringIds.userCodeError, statusCode);
                codeEdit.setText("");
                break;
        }

        AliasErrorDialog.show(this, error);
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPaymentRequired(final String phoneNumber, ContactId contact, final Payment payment) {
        if (isClosing()) {
            return;
        }

        new StringBuilder().append("onValidateMobileUnAuthorized: ").append(phoneNumber).append(" payment=").append(payment);
        showPaymentStatus(AliasAuthenticateUserNumberActivity.this, payment);
    }

    /**
     * Static so other screens can show the same result. NOT_ACTIVE and NOT_ELIGIBLE have their own
     * messages, and any other payment value gets the generic payment-required one. The
     * subscription step is reset to USER_NUMBER unless it is DELETED_BY_NETWORK, which is kept.
     * The dialog's OK button finishes the given activity.
     */
    public static void showPaymentStatus(Activity context, Payment payment) {
        int messageId;
        switch (payment) {
            case NOT_ACTIVE:
                messageId = StringIds.paymentNotActiveMessage;
                break;
            case NOT_ELIGIBLE:
                messageId = StringIds.paymentNotEligibleMessage;
                break;
            default:
                messageId = StringIds.paymentRequiredMessage;
                break;
        }

        AliasManager.getInstance().setPayment(payment);

        if (AliasSettings.getInstance(context).getSubscriptionStep()
                != AliasSubscriptionStep.DELETED_BY_NETWORK) {
            AliasSettings.getInstance(context).setSubscriptionStep(AliasSubscriptionStep.USER_NUMBER);
        }

        Bundle bundle = new Bundle();
        bundle.putString("reason", payment.name());
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.authenticateMsisdnUnauthorized, bundle);

        showErrorDialog(context, messageId);
    }

    /**
     * Non-cancelable; OK sends the user back to number entry through finishAfterError.
     */
    private void showTooManyAttemptsDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(StringIds.userTooManyAttemptsMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(
                android.R.string.ok,
                this::finishAfterError,
                ThemedContextUtils.getContextThemedColor(this, ColorIds.dialogButtonColor)
        );
        builder.create().show();
    }

    private void finishAfterError() {
        hideKeyboard(extraView);
        // Cleared before openPreviousStep, so the number-entry screen is started with a null
        // contact.
        pendingContact = null;
        openPreviousStep();
        finish();
    }

    /**
     * Non-cancelable; OK finishes the activity passed in, not necessarily this one.
     */
    protected static void showErrorDialog(Activity context, int messageId) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setCancelable(false);
        builder.setMessage(messageId);

        builder.setPositiveButton(
                android.R.string.ok,
                context::finish,
                ThemedContextUtils.getContextThemedColor(context, ColorIds.dialogButtonColor));

        builder.create().show();
    }

    /**
     * Left empty, so the extra view keeps its default visibility, unlike the alias PIN screen,
     * which hides it.
     */
    @Override
    protected void configureExtraView() {
    }

    @Override
    protected void onTaskFinished() {
        // Clearing the field lets a typed or SMS-extracted code be submitted again.
        this.pinCodeTask = null;
    }
}

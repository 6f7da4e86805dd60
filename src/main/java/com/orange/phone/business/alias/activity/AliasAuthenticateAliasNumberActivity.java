/*
 * Screen where the user types the 4-digit PIN that validates an alias number. start packs the
 * number, the pending contact and the screen texts into the intent. onCreate hands the pending
 * contact to AliasManager. submitCode launches a ValidateAliasTask only when no task is in flight.
 * The task reports back through the listener methods, and onTaskFinished or cancelTask clears the
 * field so the user can submit again. On success the association is recorded and the subscription
 * moves to ACTIVATE_REQUEST. Errors are mapped from status and reason codes to messages, dialogs
 * or a reset of the subscription step.
 */
package com.orange.phone.business.alias.activity;

import res.ColorIds;
import res.DrawableIds;
import res.StringIds;

import alias.task.ValidateAliasListener;
import alias.task.ValidateAliasTask;

import app.alias.AliasAssociation;
import app.alias2.AliasActivityTag;
import app.alias2.AliasErrorTags;
import app.alias2.AliasEventTags;
import app.dialog2.AlertDialogBuilder;
import logging.AliasErrorLogger;

import api.AliasApiClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasErrorDialog;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.model.ReasonCode;
import com.orange.phone.business.alias.model.v2.AssociationCreator;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;

/**
 * This activity allows to validate the alias number using a PIN code.
 */
@SuppressLint("MissingSuperCall")
public class AliasAuthenticateAliasNumberActivity extends AliasAuthenticateNumberActivity implements ValidateAliasListener {
    protected AliasManager aliasManager;
    /**
     * Non-null while a validation request is in flight; submitCode uses it to block duplicate
     * submissions.
     */
    private ValidateAliasTask pinCodeTask;

    public static void start(Activity activity, String aliasNumber, ContactId pendingContact) {
        Intent i = new Intent(activity, AliasAuthenticateAliasNumberActivity.class);
        i.putExtra("phone", aliasNumber);
        i.putExtra("contact", pendingContact);

        // Passes -1 in the position where the user-number screen passes its note string.
        addScreenExtras(i, activity.getString(StringIds.aliasAuthTitle, ContactRepository.toNonBreaking(aliasNumber)),
                StringIds.aliasAuthSubtitle, StringIds.aliasAuthDescription, DrawableIds.aliasAuthImage, -1,
                StringIds.aliasAuthCodeHint, StringIds.aliasAuthResendLabel, StringIds.aliasAuthValidateLabel);

        UiUtil.startActivityForResultQuietly(activity, i);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.enterCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aliasManager = AliasManager.getInstance();
        aliasManager.setAliasNumber(pendingContact);
    }

    @Override
    protected void cancelTask() {
        // Cancels with interruption and clears the field, so a later submitCode can start a fresh
        // task.
        if (pinCodeTask != null) {
            pinCodeTask.cancel(true);
            pinCodeTask = null;
        }
    }

    @Override
    protected void onCancel() {
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.codeCheckCancel);
        super.onCancel();
    }

    @Override
    protected void submitCode() {
        // If enter validated and request not already sent, send it
        if (pinCodeTask == null) {
            String pinCode = codeEdit.getText().toString();
            // Codes of any other length are ignored without feedback. For example, "123" or
            // "12345" starts nothing.
            if (pinCode.length() == 4) {
                new StringBuilder().append("Pin code entered=").append(pinCode);
                pinCodeTask =
                        new ValidateAliasTask(ContactRepository.getInstance(this),
                                AliasApiClient.getInstance(this),
                                phoneNumber, pinCode, this);
                pinCodeTask.execute();
            }
        }
    }

    @Override
    protected void openPreviousStep() {
        AliasSendPinCodeActivity.start(hostActivity, pendingContact, phoneNumber);
    }

    @Override
    public void onValidateStarted() {
        setDialogMessage(StringIds.aliasValidatingMessage);
        showDialog();
    }

    @Override
    public void onAliasValidated(ContactId linkedContact) {
        // Skips a result that arrives while the screen is closing.
        if (isClosing()) {
            return;
        }

        // Records the association as user-created before advancing the stored subscription step
        // and opening the tutorial.
        aliasManager.onContextDiscovered(new AliasAssociation(linkedContact, AssociationCreator.USER, true));
        aliasSettings.setSubscriptionStep(AliasSubscriptionStep.ACTIVATE_REQUEST);

        AliasTutorialActivateActivity.start(this);
        finish();
    }

    @Override
    public void onValidateError(int statusCode, int reason) {
        if (isClosing()) {
            return;
        }

        new StringBuilder().append("onValidateAliasError: statusCode=").append(statusCode).append(" reason=").append(reason);
        AliasErrorLogger.logError(AliasErrorTags.codeCheckError, statusCode, reason);

        String error;
        // A 400 is mapped by its reason code. TOO_MANY_ATTEMPTS opens a choice dialog, invalid PIN
        // and badly formatted number open an error dialog, and other reasons only show inline
        // text. A 403 resets the subscription to USER_NUMBER and finishes without showing
        // anything. 802, 803, 805 and 807 show a service error. Any other status is shown with its
        // numeric code.
        switch (statusCode) {
            case 400:
                ReasonCode reasonCode = ReasonCode.fromCode(reason);
                switch (reasonCode) {
                    case TOO_MANY_ATTEMPTS:
                        error = getString(StringIds.aliasTooManyAttemptsError);
                        showTooManyAttemptsDialog(StringIds.aliasTooManyAttemptsTitle);
                        break;
                    case INVALID_PIN_CODE:
                        error = getString(StringIds.invalidPinCodeError);
                        AliasErrorDialog.show(this, error);
                        break;
                    case BADLY_FORMATTED_NUMBER:
                        error = getString(StringIds.aliasCodeError, reason);
                        AliasErrorDialog.show(this, error);
                        break;
                    default:
                        error = getString(StringIds.aliasCodeError, reason);
                        break;
                }
                break;
            case 403:
                aliasManager.resetSubscriptionStep(AliasSubscriptionStep.USER_NUMBER, statusCode);
                finish();
                return;
            case 805:
            case 807:
            case 802:
            case 803:
                error = getString(StringIds.aliasCodeServiceError);
                AliasErrorDialog.show(this, error);
                break;
            default:
                error = getString(StringIds.aliasCodeError, statusCode);
                AliasErrorDialog.show(this, error);
                break;
        }

        // Reached for every status except 403: the message is shown under the field and the typed
        // code is cleared.
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
        codeEdit.setText("");
    }

    /**
     * Non-cancelable. The positive button returns to the send-PIN step. The negative button keeps
     * the user as authenticated and shows an info dialog that finishes the screen on OK.
     */
    private void showTooManyAttemptsDialog(int title) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(StringIds.aliasTooManyAttemptsMessage);

        builder.setPositiveButton(
                StringIds.aliasResendPinButton,
                this::onPinCancelled,
                ThemedContextUtils.getContextThemedColor(this, ColorIds.dialogButtonColor));

        builder.setNegativeButton(
                StringIds.aliasContinueButton,
                this::onAuthenticatedConfirmed
        );

        builder.create().show();
    }

    private void onPinCancelled() {
        openPreviousStep();
        finish();
    }

    /**
     * Stores USER_AUTHENTICATED even though the alias PIN was not validated.
     */
    private void onAuthenticatedConfirmed() {
        aliasSettings.setSubscriptionStep(AliasSubscriptionStep.USER_AUTHENTICATED);
        showInfoDialog(StringIds.aliasAuthenticatedTitle,  StringIds.aliasAuthenticatedMessage);
    }

    private void finishAfterOk() {
        hideKeyboard(extraView);
        finish();
    }

    private void showInfoDialog(int title, int message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(
                android.R.string.ok,
                this::finishAfterOk,
                ThemedContextUtils.getContextThemedColor(this, ColorIds.dialogButtonColor));

        builder.create().show();
    }


    @Override
    protected void configureExtraView() {
        // INVISIBLE hides the extra view but keeps its layout space.
        extraView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onTaskFinished() {
        // Clearing the field lets submitCode start a new task.
        pinCodeTask = null;
    }
}

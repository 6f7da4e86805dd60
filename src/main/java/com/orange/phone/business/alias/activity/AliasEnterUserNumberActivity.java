/*
 * Asks for the user's mobile number, ties it to a SIM, and authenticates it through the alias API
 * before opening the code-verification screen. onCreate stores the USER_NUMBER step, wires the
 * input and checks connectivity. onResume reads both SIM slots, builds labels, applies the chosen
 * SIM's MCC to settings and contact lookup, and prefills the number when the platform exposes it.
 * Submitting starts an AuthenticateMobileTask that reports back through the AliasAuthListener
 * methods. pendingTask blocks a second submit until cancelLookup or cancelAndCheckFinished clears
 * it.
 */
package com.orange.phone.business.alias.activity;

import res.ColorIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import alias.task.AliasAuthListener;
import alias.task.AuthenticateMobileTask;

import api.AliasApiClient;

import logging.AliasErrorLogger;

import app.alias2.AliasActivityTag;
import app.alias2.AliasErrorTags;
import app.alias2.AliasEventTags;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;
import ui.DialpadTextStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.orange.phone.DialerApp;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasErrorDialog;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.model.ReasonCode;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.business.theme.OdbActivity;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.settings.widget.ChoiceHeader;
import com.orange.phone.settings.widget.OD_HeaderPreferenceActivity;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.SubscriptionUtils;
import com.orange.phone.widget.FlatPanel;
import com.orange.phone.widget.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"MissingSuperCall"})
public class AliasEnterUserNumberActivity extends OdbActivity implements AliasAuthListener {
    private ContactRepository contactLookup;
    // Non-null only while an authentication task is running; submitUserNumber does nothing while
    // it is set.
    private AuthenticateMobileTask pendingTask;
    private TextView submitButton;
    private AliasSettings aliasProvider;
    // Holds the subscription id string of the chosen SIM from SubscriptionUtils, not a phone
    // number; null when neither slot has a subscription, in which case submit shows
    // simNotSelected.
    private String selectedNumber;
    private TextInputLayout numberInput;
    // Holds the SIM choice dialog built each time the SIM panel is clicked.
    private ConfirmDialog dialog;
    private void setSubmitEnabled(boolean enabled) {
        this.submitButton.setEnabled(enabled);
        this.submitButton.setFocusable(enabled);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.enterMsisdn;
    }

    // Same character check as the landline screen, but only MOBILE numbers enable submit. Example:
    // a FIXED_LINE number shows numberNotAllowed and disables. A special number clears the helper
    // but stays disabled. An unparsable number (null contact) clears the helper and disables.
    void validateNumber(String number) {
        if (!number.matches("^\\+?[\\d ]*+")) {
            this.numberInput.setHelperText(getString(StringIds.invalidNumber));
            setSubmitEnabled(false);
            return;
        }
        ContactId contact = this.contactLookup.getContactId(number);
        if (contact == null) {
            this.numberInput.setHelperText(null);
            setSubmitEnabled(false);
        } else if (contact.getNumberType() == PhoneNumberType.MOBILE || contact.isSpecial()) {
            this.numberInput.setHelperText(null);
            if (contact.getNumberType() == PhoneNumberType.MOBILE) {
                this.numberInput.announceForAccessibility(getString(StringIds.numberValidAnnounce));
                setSubmitEnabled(true);
                return;
            }
            setSubmitEnabled(false);
        } else {
            this.numberInput.setHelperText(getString(StringIds.numberNotAllowed));
            setSubmitEnabled(false);
        }
    }

    // The extra is added only for a non-null number, so onCreate's hasExtra check tells a
    // prefilled launch from an empty one.
    public static void start(Activity owner, String number) {
        Intent intent = new Intent(owner, AliasEnterUserNumberActivity.class);
        if (number != null) {
            intent.putExtra("phone", number);
        }
        UiUtil.startActivityForResultQuietly(owner, intent);
    }

    // Toolbar navigation hides the keyboard and cancels the task before finishing, while
    // onBackPressed below runs the default back first and cancels afterwards.
    @Override
    public void onBackNavigation() {
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.msisdnCancel);
        hideKeyboard(this.numberInput.getEditText());
        cancelLookup();
        finish();
    }

    @Override
    public void onBackPressed() {
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.msisdnCancel);
        super.onBackPressed();
        cancelLookup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayoutWithToolbar(savedInstanceState,
                LayoutIds.enterUserNumber, LayoutIds.toolbar);

        aliasProvider = AliasSettings.getInstance(this);
        contactLookup = ContactRepository.getInstance(this);

        this.submitButton = (TextView) findViewById(ViewIds.submitButton);
        this.submitButton.setOnClickListener(this::onSubmitClick);

        findViewById(ViewIds.termsLink).setOnClickListener(this::onTermsClick);

        Intent intent = getIntent();

        this.numberInput = (TextInputLayout) findViewById(ViewIds.numberInputLayout);
        // Gravity.END for right-to-left layouts, Gravity.START otherwise
        this.numberInput.setGravity(isRtl() ? Gravity.END : Gravity.START);

        aliasProvider.setSubscriptionStep(AliasSubscriptionStep.USER_NUMBER);
        // A prefilled number leaves submit enabled whatever validateNumber decided, since
        // setSubmitEnabled(true) runs after it.
        if (intent.hasExtra("phone")) {
            String number = intent.getStringExtra("phone");
            this.numberInput.setText(number);
            validateNumber(number);
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
        ScrollView scrollView = (ScrollView) findViewById(ViewIds.scrollView);
        new ScrollHelper(findViewById(ViewIds.scrollContainer),
                new UserNumberScroller(this, scrollView));
        DialpadTextStyler.apply(this.numberInput.getEditText());
        this.numberInput.addTextWatcher(new HeaderCallbacks(this));
        // The callback given to createDialog runs onDialogDismissed, which dismisses, cancels any
        // running task and finishes, so this dialog's callback ends the screen.
        createDialog(StringIds.cancelDialogMessage, (dialog) -> onDialogDismissed(dialog));
        // The result is ignored here; without network the non-cancelable dialog appears and its OK
        // button finishes the activity.
        checkPhoneStateAllowed();
    }

    // Returns true when NetworkUtils reports a connection. Otherwise it shows the
    // phoneStateRequired dialog, which cannot be cancelled and whose OK finishes, and returns
    // false, so submitUserNumber stops.
    private boolean checkPhoneStateAllowed() {
        if (NetworkUtils.isNetworkConnected(this)) {
            return true;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setMessage(StringIds.phoneStateRequired);
        builder.setPositiveButton(android.R.string.ok,
                this::finish, ThemedContextUtils.getContextThemedColor(this, ColorIds.accent));
        builder.create().show();
        return false;
    }

    private void onDialogDismissed(DialogInterface dialog) {
        dismissDialog();
        cancelLookup();
        finish();
    }

    // Safe to call repeatedly: it only cancels when a task exists, and clearing the field lets a
    // new submit start.
    private void cancelLookup() {
        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
            this.pendingTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task still running at destroy is cancelled; any callback that still arrives is
        // filtered by cancelAndCheckFinished.
        cancelLookup();
    }

    // With exactly one sorted subscription, entry 0 is read whatever simIndex is; otherwise
    // simIndex picks the entry. Example: only slot 1 filled and simIndex 1 reads entry 0. When the
    // list or entry is null, or the MCC stays -1, the device configuration's MCC is used. The
    // result goes to settings and to contactLookup's region, so later number parsing uses that
    // country.
    private void applySimMcc(int simIndex) {
        List<SubscriptionInfo> sorted = SubscriptionUtils.getSortedSubscriptions(this);
        int mcc = -1;
        if (sorted != null) {
            SubscriptionInfo infos = sorted.get(sorted.size() == 1 ? 0 : simIndex);
            if (infos != null) {
                mcc = infos.getMcc();
            }
        }
        if (mcc == -1) {
            mcc = getResources().getConfiguration().mcc;
        }
        aliasProvider.setMcc(mcc);
        contactLookup.setRegionById(mcc);
    }

    // Runs PhoneNumberFormattingTextWatcher.afterTextChanged once on the editable to reformat the
    // number in place for the MCC's region; if no region code is found, the text stays
    // unformatted.
    private void applyPhoneFormat(String number, int mcc) {
        this.numberInput.setText(number);
        String countryCode = ContactRepository.getRegionCode(mcc);
        if (!TextUtils.isEmpty(countryCode)) {
            new PhoneNumberFormattingTextWatcher(countryCode).afterTextChanged(this.numberInput.getEditText().getEditableText());
        }
    }

    // Runs on every resume, so SIM changes made while the screen was in the background are picked
    // up again.
    @Override
    protected void onResume() {
        boolean atLeastR;
        ContactId contact1;
        ContactId contact2;
        super.onResume();
        View simPanelView = (FlatPanel) findViewById(ViewIds.simPanel);
        List<String> simLabels = new ArrayList();
        SubscriptionInfo si1 = PhoneAccountSubscriptions.getSubscriptionForSlot(this, 0);
        String cc1 = null, cc2 = null;
        String number1 = null, number2 = null;
        // These defaults only remain for an empty slot, whose number and contact stay null, so
        // they never reach applyPhoneFormat.
        int mcc1 = 208, mcc2 = 208;
        atLeastR = DeviceUtils.isAtLeastR();
        if (si1 != null) {
            // The label shows the sphere string with the carrier when AliasManager returns one,
            // otherwise a per-slot label with the carrier name.
            String sphereName = AliasManager.getInstance().getSphereString(this, 0);
            if (sphereName != null) {
                simLabels.add(getString(StringIds.simWithNumberLabel, new Object[]{sphereName, si1.getCarrierName()}));
            } else {
                simLabels.add(getString(StringIds.sim1Label, new Object[]{si1.getCarrierName()}));
            }
            // When DeviceUtils.isAtLeastR is true the number is not read from SubscriptionInfo, so
            // no prefill happens and the user must type it.
            if (atLeastR) {
                number1 = null;
            } else {
                number1 = si1.getNumber();
            }
            mcc1 = si1.getMcc();
            new StringBuilder().append("PhoneNumber SIM1 ").append(number1).append(" mcc=").append(mcc1);
        }
        if (si1 != null) {
            cc1 = SubscriptionUtils.getSubscriptionIdString(si1);
        }
        SubscriptionInfo si2 = PhoneAccountSubscriptions.getSubscriptionForSlot(this, 1);
        if (si2 != null) {
            String sphereName2 = AliasManager.getInstance().getSphereString(this, 1);
            if (sphereName2 != null) {
                simLabels.add(getString(StringIds.simWithNumberLabel, new Object[]{sphereName2, si2.getCarrierName()}));
            } else {
                simLabels.add(getString(StringIds.sim2Label, new Object[]{si2.getCarrierName()}));
            }
            if (atLeastR) {
                number2 = null;
            } else {
                number2 = si2.getNumber();
            }
            mcc2 = si2.getMcc();
            new StringBuilder().append("PhoneNumber SIM2 ").append(number2).append(" mcc=").append(mcc2);
        }
        if (si2 != null) {
            cc2 = SubscriptionUtils.getSubscriptionIdString(si2);
        }
        // A contact is built only when the slot's number is known, parsed with that slot's MCC; a
        // non-null contact is the condition for prefilling.
        if (number1 != null) {
            contact1 = this.contactLookup.getContactIdForRegionCode(number1, mcc1);
        } else {
            contact1 = null;
        }
        if (number2 != null) {
            contact2 = this.contactLookup.getContactIdForRegionCode(number2, mcc2);
        } else {
            contact2 = null;
        }
        // Two labels means both slots hold a subscription, so the picker is shown and the stored
        // getSim1 choice selects the label, id and MCC.
        if (simLabels.size() == 2) {
            simPanelView.setVisibility(View.VISIBLE);
            TextView simSelector = (TextView) findViewById(ViewIds.simSelectorText);
            int simIndex = aliasProvider.getSim1() ? 0 : 1;
            String label = simLabels.get(simIndex);
            selectedNumber = aliasProvider.getSim1() ? cc1 : cc2;
            applySimMcc(simIndex);
            // Prefill only into an empty input, so text typed by the user or passed as an extra
            // survives a resume.
            if (this.numberInput.getText().length() == 0) {
                if (simIndex == 0 && contact1 != null) {
                    applyPhoneFormat(number1, mcc1);
                } else if (simIndex == 1 && contact2 != null) {
                    applyPhoneFormat(number2, mcc2);
                }
            }
            // The selection callback captures fixed copies of the SIM values
            final String sim1Id = cc1;
            final String sim2Id = cc2;
            final String sim1Number = number1;
            final int sim1Mcc = mcc1;
            final String sim2Number = number2;
            final int sim2Mcc = mcc2;
            // Choosing an entry in the dialog calls onSimSelected with the values captured above
            // and the old and new indexes.
            ChoiceHeader simChoice = new ChoiceHeader(ViewIds.simPanel, StringIds.simTitle,
                    getString(StringIds.simSummary),
                    simLabels.toArray(new String[0]), label,
                    (context, newSelection, oldSelection) -> onSimSelected(sim1Id, sim2Id, simSelector, simLabels, contact1, sim1Number, sim1Mcc, contact2, sim2Number, sim2Mcc, context, newSelection, oldSelection));
            simSelector.setText(label);
            simPanelView.setOnClickListener(view -> onSimPickerClick(simChoice, view));
            return;
        }
        // With zero or one SIM the picker is hidden and whichever slot holds a subscription is
        // used. Example: only slot 1 filled gives selectedNumber = cc2, setSim1(false) and
        // applySimMcc(1). With no SIM, selectedNumber stays null.
        simPanelView.setVisibility(View.GONE);
        selectedNumber = cc1 != null ? cc1 : cc2;
        aliasProvider.setSim1(cc1 != null);
        applySimMcc(cc1 == null ? 1 : 0);
        if (this.numberInput.getText().length() == 0) {
            if (contact1 != null) {
                applyPhoneFormat(number1, mcc1);
            } else if (contact2 != null) {
                applyPhoneFormat(number2, mcc2);
            }
        }
    }

    // Does nothing when the same entry is picked again. On a change, the input is cleared first so
    // the other SIM's number is not kept. The choice, MCC, subscription id and label are then
    // switched, and the field is refilled only when that SIM's number was known.
    private void onSimSelected(String cc1, String cc2, TextView simSelector, List simLabels, ContactId contact1, String number1, int mcc1, ContactId contact2, String number2, int mcc2, Context context, int newSelection, int oldSelection) {
        if (newSelection != oldSelection) {
            new StringBuilder().append("SIM selection has changed: ").append(newSelection);
            TextInputLayout textInputLayout = this.numberInput;
            textInputLayout.getEditText().setText("");
            aliasProvider.setSim1(newSelection == 0);
            applySimMcc(newSelection);
            selectedNumber = newSelection != 0 ? cc2 : cc1;
            simSelector.setText((CharSequence) simLabels.get(newSelection));
            if (newSelection == 0) {
                if (contact1 != null) {
                    applyPhoneFormat(number1, mcc1);
                }
            } else if (contact2 != null) {
                applyPhoneFormat(number2, mcc2);
            }
        }
    }

    // The screen moves on only if the activity is still alive after cleanup; the message id and
    // contact go to the verification screen and this one finishes.
    @Override
    public void onAuthSuccess(String messageId, ContactId contact) {
        if (!cancelAndCheckFinished()) {
            AliasAuthenticateUserNumberActivity.start(this, messageId, contact);
            finish();
        }
    }

    // Each failed attempt increments the stored auth request count before the message is chosen.
    // For 400, the reason picks badly formatted, too many attempts, or the generic text with the
    // reason. 803 maps to serviceError, and 802, 805 and 807 map to numberRejected. Any other code
    // shows the generic text, e.g. errorCode 500 formats genericError with 500.
    @Override
    public void onAuthError(String msisdn, ContactId contact, int errorCode, int errorReason) {
        if (!cancelAndCheckFinished()) {
            new StringBuilder().append("onMobileAuthenticateError statusCode=").append(errorCode).append(" reason=").append(errorReason);
            AliasSettings aliasSettings = this.aliasProvider;
            aliasSettings.setAuthRequestCount(aliasSettings.getAuthRequestCount() + 1);
            String errorMsg = null;
            switch (errorCode) {
                case 400:
                    if (errorReason == ReasonCode.BADLY_FORMATTED_NUMBER.getReasonCode()) {
                        errorMsg = getString(StringIds.badlyFormattedNumber);
                    } else if (errorReason == ReasonCode.TOO_MANY_ATTEMPTS.getReasonCode()) {
                        errorMsg = getString(StringIds.tooManyAttempts);
                    } else {
                        errorMsg = getString(StringIds.genericError, Integer.valueOf(errorReason));
                    }
                    break;
                case 803:
                    errorMsg = getString(StringIds.serviceError);
                    break;
                case 802:
                case 805:
                case 807:
                    errorMsg = getString(StringIds.numberRejected);
                    break;
                default:
                    errorMsg = getString(StringIds.genericError, Integer.valueOf(errorCode));
                    break;
            }
            AliasErrorDialog.show(this, errorMsg);
            AliasErrorLogger.logError(AliasErrorTags.msisdnError, errorCode, errorReason);
        }
    }

    // Dismisses the progress dialog and clears pendingTask so the user can resubmit. Returns true
    // when the activity is finishing or destroyed, so callbacks skip UI work then.
    protected boolean cancelAndCheckFinished() {
        dismissDialog();
        this.pendingTask = null;
        return isFinishing() || isDestroyed();
    }

    @Override
    public void onAuthStarted() {
        setDialogMessage(StringIds.authenticatingMessage);
        showDialog();
    }

    // Package-visible static entry points that let other classes in this package read the input
    // field and re-run validation.
    static TextInputLayout getNumberInput(AliasEnterUserNumberActivity activity) {
        return activity.numberInput;
    }

    static void onNumberChanged(AliasEnterUserNumberActivity activity, String number) {
        activity.validateNumber(number);
    }

    private void onSubmitClick(View v) {
        submitUserNumber();
    }

    private void onTermsClick(View v) {
        openTermsAndConditions();
    }

    private void onSimPickerClick(ChoiceHeader simChoice, View v) {
        this.dialog = OD_HeaderPreferenceActivity.buildChoiceDialog(this, simChoice);
    }

    private void openTermsAndConditions() {
        UiUtil.startActivityForResultQuietly(this, new Intent(this, AliasTermsAndConditions.class));
    }

    // Ignored while a task is pending. The network check runs first, then a SIM must be selected.
    // Its id is stored before the task starts, and the contact passed along may be null if lookup
    // fails.
    private void submitUserNumber() {
        if (this.pendingTask == null) {
            String number = this.numberInput.getText().toString();
            if (checkPhoneStateAllowed()) {
                if (selectedNumber == null) {
                    AliasErrorDialog.show(this, getString(StringIds.simNotSelected));
                    return;
                }
                aliasProvider.setSimId(selectedNumber);
                this.pendingTask = new AuthenticateMobileTask(AliasApiClient.getInstance(this), number, this.contactLookup.getContactId(number), this);
                this.pendingTask.execute(new Context[]{this});
            }
        }
    }
}

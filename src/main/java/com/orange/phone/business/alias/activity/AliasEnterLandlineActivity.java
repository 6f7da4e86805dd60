/*
 * Collects a landline number during alias subscription, validates it as it changes, and hands it
 * to the PIN-code screen. onNumberChanged lets other classes in the package re-run validateNumber
 * on new text. The confirm checkbox runs onLandlineCheckChanged. Both decide whether the next
 * button is enabled, and it ends up enabled only for an allowed number with the box checked. Both
 * back paths go through showSubscriptionDialog, and only its callback tracks the cancel event and
 * leaves. submitNumber stores the AUTH_ALIAS step, starts AliasSendPinCodeActivity and finishes.
 */
package com.orange.phone.business.alias.activity;

import ui.DialpadTextStyler;

import res.ColorIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import session.PendingCall;

import app.dialog2.AlertDialogBuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.orange.phone.DialerApp;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasManager2;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.business.theme.OdbSubscriptionActivity;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.TextInputLayout;

import app.alias2.AliasActivityTag;
import app.alias2.AliasEventTags;

@SuppressLint({"MissingSuperCall"})
public class AliasEnterLandlineActivity extends OdbSubscriptionActivity {
    private CheckBox confirmCheckBox;
    protected TextInputLayout inputLayout;
    protected AliasSettings aliasProvider;
    protected ContactRepository contactLookup;
    private TextView submitButton;

    // Focusability follows the enabled state, so a disabled button also drops out of keyboard
    // focus.
    private void setActionEnabled(boolean enabled) {
        this.submitButton.setEnabled(enabled);
        this.submitButton.setFocusable(enabled);
    }

    // FIXED_LINE and VOIP numbers are accepted. A MOBILE number is accepted only when
    // findPendingCall returns a pending call whose isValid is true. findPendingCall is called for
    // every number, whatever its type. Example: a MOBILE number with no pending call reaches the
    // switch, matches no case and returns false.
    private boolean isValidLandline(ContactId contact) {
        boolean result = false;
        PhoneNumberType t = contact.getNumberType();
        //Only authorized for FIXED_LINE and VOIP
        //or for a mobile number with a valid pending call
        boolean isMobile = (t == PhoneNumberType.MOBILE);

        PendingCall pendingCall =
                AliasManager2.findPendingCall(AliasEnterLandlineActivity.this);
        if (isMobile && pendingCall != null && pendingCall.isValid()) {
            result = true;
        } else {
            switch (t) {
                case FIXED_LINE:
                case VOIP:
                    result = true;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.enterLandline;
    }

    protected void trackBackEvent() {
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.landlineCancel);
    }

    private void exitOnBack() {
        trackBackEvent();
        // super.onBackPressed does the default back handling; unlike leaveAfterFinish, the
        // keyboard is not hidden first.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly: exitOnBack is handed to showSubscriptionDialog as its
        // callback, so the cancel event and exit depend on that dialog.
        showSubscriptionDialog(() -> exitOnBack());
    }

    private void leaveAfterFinish() {
        trackBackEvent();
        hideKeyboard(this.inputLayout.getEditText());
        finish();
    }

    @Override
    public void onBackNavigation() {
        showSubscriptionDialog(() -> leaveAfterFinish());
    }

    // On check, the current text is looked up again: an unparsable (null) or special contact
    // disables the button, otherwise isValidLandline decides. Unchecking always disables it.
    private void onLandlineCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            CharSequence phone = this.inputLayout.getText();
            ContactId contact = this.contactLookup.getContactId(phone.toString());
            if (contact == null || contact.isSpecial()) {
                setActionEnabled(false);
            } else {
                setActionEnabled(isValidLandline(contact));
            }
        } else {
            setActionEnabled(false);
        }
    }

    // The regex allows only an optional leading plus followed by digits and spaces over the whole
    // string, so "+33 1 23" passes and "01-23" gets the invalidNumber helper; an empty string
    // passes the regex. After lookup, a null contact clears the helper and disables. A valid
    // landline clears the helper, announces it, and enables the button only if the box is checked.
    // A special number clears the helper but stays disabled. Any other type shows
    // landlineNotAllowed.
    void validateNumber(String number) {
        if (!number.matches("^\\+?[\\d ]*+")) {
            this.inputLayout.setHelperText(getString(StringIds.invalidNumber));
            setActionEnabled(false);
            return;
        }
        ContactId contact = this.contactLookup.getContactId(number);
        if (contact != null) {
            boolean isValid = isValidLandline(contact);
            if (isValid || contact.isSpecial()) {
                this.inputLayout.setHelperText(null);
                if (isValid) {
                    this.inputLayout.announceForAccessibility(getString(StringIds.validNumberAnnounce));
                    setActionEnabled(this.confirmCheckBox.isChecked());
                    return;
                }
                setActionEnabled(false);
                return;
            }
            this.inputLayout.setHelperText(getString(StringIds.landlineNotAllowed));
            setActionEnabled(false);
            return;
        }
        this.inputLayout.setHelperText(null);
        setActionEnabled(false);
    }

    public static void start(Activity owner) {
        UiUtil.startActivityForResultQuietly(owner, createIntent(owner));
    }

    public static void startWithPhone(Activity owner, String phone) {
        Intent intent = createIntent(owner);
        intent.putExtra("phone", phone);
        UiUtil.startActivityForResultQuietly(owner, intent);
    }

    private static Intent createIntent(Context owner) {
        return new Intent(owner, AliasEnterLandlineActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.aliasProvider = AliasSettings.getInstance(this);
        initSubscriptionLayout(savedInstanceState,
                LayoutIds.enterLandline,
                LayoutIds.subscriptionBanner,
                1, 3);
        setAccessibleDescription(ViewIds.landlineTitle, 1, 3);

        this.inputLayout = (TextInputLayout) findViewById(ViewIds.landlineInputLayout);
        // Gravity.END for right-to-left layouts, Gravity.START otherwise
        this.inputLayout.setGravity(isRtl() ? Gravity.END : Gravity.START);

        this.submitButton = (TextView) findViewById(ViewIds.nextButton);
        this.submitButton.setOnClickListener(this::onSubmitClick);
        this.confirmCheckBox = (CheckBox) findViewById(ViewIds.landlineConfirmCheckBox);
        this.confirmCheckBox.setOnCheckedChangeListener(
                (compoundButton, b) -> onLandlineCheckChanged(compoundButton, b));
        this.contactLookup = ContactRepository.getInstance(this);
        DialpadTextStyler.apply(this.inputLayout.getEditText());
        this.inputLayout.addTextWatcher(new SpamStatus(this));
        // A number from startWithPhone is shown and validated at once, so the helper text and
        // button state match it on first display.
        String phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            this.inputLayout.setText(phone);
            validateNumber(phone);
        }
        ScrollView scrollView = (ScrollView) findViewById(ViewIds.scrollView);
        new ScrollHelper(findViewById(ViewIds.scrollContainer),
                new LandlineScroller(this, scrollView));
        // The help dialog opens on every onCreate; its negative button finishes the activity, so
        // declining leaves this screen.
        showHelpDialog();
    }

    private void onSubmitClick(View v) {
        submitNumber();
    }

    // Uses the text as it stands in the input, so the contact may be null if lookup fails. The
    // step is saved before the next screen starts, and finish removes this screen from the back
    // stack.
    protected void submitNumber() {
        String phone = this.inputLayout.getText().toString();
        ContactId contact = this.contactLookup.getContactId(phone);
        this.aliasProvider.setSubscriptionStep(AliasSubscriptionStep.AUTH_ALIAS);
        AliasSendPinCodeActivity.start(this, phone, contact);
        finish();
    }

    protected void showHelpDialog() {
        new AlertDialogBuilder(this)
                .setTitle(StringIds.landlineHelpTitle)
                .setMessage(StringIds.landlineHelpMessage)
                .setPositiveButton(StringIds.positiveLabel, null,
                        ThemedContextUtils.getContextThemedColor(this, ColorIds.accent))
                .setNegativeButton(StringIds.negativeLabel, this::finish)
                .create().show();
    }

    static void onNumberChanged(AliasEnterLandlineActivity activity, String number) {
        activity.validateNumber(number);
    }
}

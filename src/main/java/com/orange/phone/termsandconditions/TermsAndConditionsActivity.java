/*
 * Shows the terms page in a WebView and, when the terms are not yet accepted and either the intent
 * lacks "FromFirstUse" or AppUpdater.isEmbedded is true, reveals accept and refuse buttons.
 * Accepting activates available services, records acceptance, then either opens the
 * correspondent-number dialog or goes straight to leaveTerms(). Refusing, or any finish() while
 * the terms are still unaccepted under that same launch condition, reports a refusal to
 * DefaultDialerManager. The dialog's checkbox state and whether it is showing are kept across
 * recreation through two bundle keys, which onSaveInstanceState writes and onCreate reads back.
 */
package com.orange.phone.termsandconditions;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.phone.AppUpdater;
import com.orange.phone.ODNoThemedActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.CorrespondentNumberHelper;
import com.orange.phone.settings.MoreSettingsActivity;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.ColorStateLists;
import com.orange.phone.util.UiUtil;

import dialer.DefaultDialerManager;

/**
 * Activity displaying Terms and Conditions, and listening to the acceptance
 */
public class TermsAndConditionsActivity extends ODNoThemedActivity {

    /**
     * State of the checkbox of the "send correspondent number" alert dialog.
     */
    private boolean correspondentPopupChecked = true;

    /**
     * Set once acceptTerms has created the correspondent dialog; it is saved and restored so that
     * a recreated activity builds the dialog again.
     */
    private boolean showCorrespondentPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_and_conditions);

        setTitleResource(R.string.send_correspondent_number_title);

        // On a fresh start the fields keep their defaults (checked true, popup false); the
        // getBoolean defaults match them, so a bundle without these keys restores the same state.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            correspondentPopupChecked = savedInstanceState.getBoolean(
                    "send_correspondent_number_popup_checked", true);
            showCorrespondentPopup = savedInstanceState.getBoolean(
                    "show_send_correspondent_number_popup", false);
        }

        WebView webView = (WebView) findViewById(R.id.terms_and_conditions_webview);
        // The client reloads a default terms URL if the main page fails to load.
        webView.setWebViewClient(new TermsWebViewClient(this, webView));
        // The address is the root string concatenated with the localized path string.
        webView.loadUrl(getString(R.string.cgu_root) + getString(R.string.cgu_localized_url));

        // Buttons are made visible only under the same condition finish() uses to decide whether
        // to report a refusal: terms unaccepted, and either no "FromFirstUse" extra or an embedded
        // app.
        if (!DefaultDialerManager.getInstance().isAccepted() &&
                (!getIntent().hasExtra("FromFirstUse") || AppUpdater.isEmbedded(this))) {
            View layout = findViewById(R.id.accept_or_refuse_layout);
            layout.setVisibility(View.VISIBLE);
            ColorStateList colorStates = ColorStateLists.createSelectorColorStateList(this, R.color.primary_button_text_color);
            TextView buttonAccept = (TextView) findViewById(R.id.accept_button);
            buttonAccept.setTextColor(colorStates);
            buttonAccept.setOnClickListener(this::acceptTerms);
            colorStates = ColorStateLists.createSelectorColorStateList(this, R.color.secondary_button_text_color);
            TextView buttonRefuse = findViewById(R.id.refuse_button);
            buttonRefuse.setTextColor(colorStates);
            buttonRefuse.setOnClickListener(this::declineTerms);
        }

        if (showCorrespondentPopup) {
            // A dialog rebuilt here gets onPopupAccepted, as when first created after acceptance,
            // so closing it goes through leaveTerms().
            dialog = CorrespondentNumberHelper.createCorrespondentDialog(this, correspondentPopupChecked, this::onPopupAccepted);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys are written only while the dialog is on screen; if it was already dismissed,
        // onCreate falls back to the defaults and does not rebuild it.
        if (dialog != null && dialog.isShowing()) {
            outState.putBoolean("send_correspondent_number_popup_checked",
                    dialog.isCheckBoxChecked());
            outState.putBoolean("show_send_correspondent_number_popup",
                    showCorrespondentPopup);
        }
    }

    /**
     * The dialog's accept callback; the dialog argument is not used, and leaving goes through
     * leaveTerms() so a caller from More Settings is reopened.
     */
    private void onPopupAccepted(DialogInterface dlg) {
        leaveTerms();
    }

    private void onPopupRejected(DialogInterface dlg) {
        finish();
    }

    private void acceptTerms(View v) {
        // Acceptance is recorded before the dialog decision, so the isAccepted checks in
        // leaveTerms() and finish() run after this call's accept().
        MultiServiceManager.getInstance().activateAvailableServices();
        DefaultDialerManager.getInstance().accept(this);
        if (CorrespondentNumberHelper.shouldShowCorrespondentDialog(this)) {
            dialog = CorrespondentNumberHelper.createCorrespondentDialog(
                    this, correspondentPopupChecked, this::onPopupAccepted);
            // Marks the dialog as pending so onSaveInstanceState records that it must be rebuilt
            // after recreation.
            showCorrespondentPopup = true;
        } else {
            leaveTerms();
        }
    }

    private void declineTerms(View v) {
        // The overridden finish() reports the refusal to DefaultDialerManager when the terms
        // remain unaccepted.
        finish();
    }

    private void leaveTerms() {
        // Only a launch carrying EXTRA_COMING_FROM_MORE_SETTINGS reopens MoreSettingsActivity,
        // adding EXTRA_NEW_SERVICES_ACCEPTED when terms are accepted; in every case the activity
        // then finishes.
        if (getIntent() != null && getIntent().hasExtra("EXTRA_COMING_FROM_MORE_SETTINGS")) {
            Intent newIntent = new Intent(this, MoreSettingsActivity.class);
            if (DefaultDialerManager.getInstance().isAccepted()) {
                newIntent.putExtra("EXTRA_NEW_SERVICES_ACCEPTED", true);
            }
            UiUtil.startActivityForResultQuietly(this, newIntent);
        }
        finish();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.TERMS_CONDITIONS;
    }

    @Override
    public void finish() {
        super.finish();
        // For example, declining after a launch with "FromFirstUse" on a non-embedded app skips
        // onRefused, while the same decline without the extra calls it.
        if (!DefaultDialerManager.getInstance().isAccepted()) {
            Intent intent = getIntent();
            if (!intent.hasExtra("FromFirstUse") || AppUpdater.isEmbedded(this)) {
                DefaultDialerManager.getInstance().onRefused();
            }
        }
    }
}

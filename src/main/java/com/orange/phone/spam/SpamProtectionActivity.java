/*
 * Shows the spam protection status screen and offers the action that fits the mode and
 * deactivation reason read from SpamProtectionSettings. refreshUi redraws the whole screen; it
 * runs on resume, after terms are accepted or services reactivated, when the correspondent dialog
 * is dismissed, and 500 ms after a result with request code 10039. Three fields carry the
 * correspondent-number dialog across a trip to system settings and configuration changes:
 * waitingForDefaultApp is set before settings open, popupPending is raised on a configuration
 * change or restored from saved state, and dismissal clears both. Buttons are wired to listener
 * fields created once per activity.
 */
package com.orange.phone.spam;

import app.block.BlockHelper;

import com.android.contacts.common.format.TextHighlighter;

import overlay.tracking.OverlayModeSettings;

import dialer.DefaultDialerManager;

import spam.SpamAction;
import spam.quality.SpamQualityPrefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.BannerManager;
import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.contact.ContactCheckerJob;
import com.orange.phone.settings.CallBlockingSettingsActivity;
import com.orange.phone.settings.CorrespondentNumberHelper;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.topspamlist.TopSpamListPreferences;
import com.orange.phone.termsandconditions.TermsAndConditionsActivity;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NetworkOperatorUtil;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.LinkifiedTextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class SpamProtectionActivity extends ODActivity {
    /**
     * When true, the next refreshUi in the CANNOT_SEND_NUMBERS case builds the correspondent
     * dialog whether or not one is showing; set by onConfigurationChanged while waiting, restored
     * in onCreate and cleared on dismissal.
     */
    private boolean popupPending;
    /**
     * Starting checkbox state handed to the correspondent dialog; it starts true and is replaced
     * from saved state only if a dialog was showing when the state was saved.
     */
    private boolean sendNumberPopupChecked = true;
    /**
     * True after the user is sent to default-app or caller-ID settings while sending numbers is
     * not yet permitted; on return, refreshUi may bring up the dialog if none is showing.
     */
    private boolean waitingForDefaultApp;

    /**
     * Built once per activity, so each refreshUi attaches the same listener instances again
     * instead of allocating new ones.
     */
    private final DialogInterface.OnDismissListener onDismissListener = di -> onDialogDismissed(di);
    private final View.OnClickListener onBlockingSettingsClickListener = view -> openCallBlockingSettings(view);
    private final View.OnClickListener onShowFakeCallClickListener = view -> openFakeCall(view);
    private      View.OnClickListener onDefaultAppClickListener = view -> openDefaultAppSettings(view);
    private      View.OnClickListener onCallerIdAppClickListener = view -> openDefaultCallerIdSettings(view);
    private      View.OnClickListener onOverlayClickListener = view -> activateOverlay(view);
    private final View.OnClickListener onAcceptTermsClickListener = view -> acceptTerms(view);
    private final View.OnClickListener onReactivateClickListener = view -> reactivateServices(view);

    private final View.OnClickListener onPermissionClickListener = v -> onPermissionRequested(v);

    /**
     * Runs on every dismissal of the correspondent dialog, whatever the choice: both flags are
     * cleared so the next refresh does not build the dialog again, then the choice is tracked, a
     * delayed contact check is scheduled and the screen redraws.
     */
    private void onDialogDismissed(DialogInterface di) {
        waitingForDefaultApp = false;
        popupPending = false;
        CorrespondentNumberHelper.trackCorrespondentChoice(this);
        ContactCheckerJob.scheduleWithDelay(this);
        refreshUi();
    }

    private void onPermissionRequested(View v) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.SPAM_PROTECTION_ACTIVATE_CORRESPONDENT_NUMBER_PERMISSION_CLICK);
        // Replaces the inherited dialog field; the new dialog starts with the current checkbox
        // state and reports its dismissal to onDialogDismissed.
        dialog = CorrespondentNumberHelper.createCorrespondentDialog(this, sendNumberPopupChecked, onDismissListener);
    }

    private void openFakeCall(View view) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.SPAM_PROTECTION_SHOW_FAKE_CALL);

        UiUtil.startActivityForResultQuietly(this,
                new Intent(this, SpamFakeCallActivity.class));
    }

    private void openDefaultAppSettings(View view) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.SPAM_PROTECTION_DEFAULT_APP_CLICK);

        SendCorrespondentNumberManager sendCorrespondentNumberManager = SendCorrespondentNumberManager.getInstance(this);
        // Decides whether to prompt when the user comes back: if sending numbers is already
        // permitted the flag stays false and no dialog follows.
        waitingForDefaultApp = !sendCorrespondentNumberManager.isSendPhoneNumbersPermitted();
        BannerManager.openDefaultAppsSettings(this);
    }

    private void openDefaultCallerIdSettings(View view) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.SPAM_PROTECTION_DEFAULT_CALLER_ID_APP_CLICK);

        SendCorrespondentNumberManager sendCorrespondentNumberManager = SendCorrespondentNumberManager.getInstance(this);
        // Sets the same flag as the default-app path, so either settings screen can lead to the
        // correspondent dialog on return.
        waitingForDefaultApp = !sendCorrespondentNumberManager.isSendPhoneNumbersPermitted();
        BannerManager.openCallerIdSettings(this);
    }

    private void activateOverlay(View view) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.SPAM_PROTECTION_ACTIVATE_OVERLAY_CLICK);
        // An info dialog from AliasManager comes first; overlay permission is requested only when
        // that returns null, and the screen redraws only if the request returns true.
        dialog = AliasManager.getInstance().createInfoDialog(this);
        if (dialog != null) {
            dialog.show();
        }
        else if (AppHelper.requestOverlayPermission(this)) {
            refreshUi();
        }
    }

    private void acceptTerms(View view) {
        // Both activation calls finish before refreshUi, so the mode it reads comes after them.
        MultiServiceManager.getInstance().activateAvailableServices();
        DefaultDialerManager.getInstance().accept(this);

        Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.SPAM_PROTECTION_ACCEPT_TERMS);
        refreshUi();
    }

    private void reactivateServices(View view) {
        MultiServiceManager.getInstance().enableByUser(this);
        Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.SPAM_PROTECTION_REACTIVATE_SERVICES);
        refreshUi();
    }

    /**
     * The callback runs only when the app can draw overlays, after overlay mode is switched on;
     * without that permission nothing runs, so a refresh wrapped here is skipped.
     */
    private static void enableServicesThenRun(Context context, SpamAction callback) {
        Context appContext = context.getApplicationContext();
        if(PermissionUtils.canDrawOverlays(appContext)) {
            OverlayModeSettings.getInstance(appContext).setOverlayModeEnabled(true);
            callback.perform();
        }
    }

    private void openTermsAndConditions(View view) {
        Intent intent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
        intent.putExtra("FromFirstUse", true);
        UiUtil.startActivityForResultQuietly(this, intent);
    }

    /**
     * Tapping anywhere on the row acts as back, and the expand indicator, if the row has one, is
     * turned 180 degrees; the Integer id is unboxed for findViewById, so a null id would throw.
     */
    private void setupExpandableRow(Integer rowId) {

        View row = findViewById(rowId);
        row.setOnClickListener(view -> onBackClick(view));
        ImageView expandIndicator = (ImageView) row.findViewById(R.id.expand_indicator);
        if (expandIndicator != null) {
            expandIndicator.setRotation(180);
        }
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SPAM_PROTECTION;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spam_protection_screen);

        findViewById(R.id.spam_protection_root).setFitsSystemWindows(true);
        // Each of the three status rows works as a back button.
        setupExpandableRow(R.id.geo_states);
        setupExpandableRow(R.id.old_update_states);
        setupExpandableRow(R.id.failed_update_states);
        // An empty bundle counts as no bundle, which keeps the defaults popupPending false and
        // sendNumberPopupChecked true.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            popupPending = savedInstanceState.getBoolean("show_send_correspondent_number_popup", false);
            sendNumberPopupChecked = savedInstanceState.getBoolean("send_correspondent_number_popup_checked", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // enableOverlayIfNeeded runs first, so refreshUi reads the mode after it.
        AppHelper.enableOverlayIfNeeded(this);

        refreshUi();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the closing transition: no enter animation, and slide_reverse_out as this
        // screen leaves.
        overridePendingTransition(0, R.anim.slide_reverse_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change while waiting for settings becomes a pending popup, so the next
        // CANNOT_SEND_NUMBERS refresh builds the dialog without checking whether one is showing.
        if (waitingForDefaultApp) {
            popupPending = true;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // popupPending is always saved, the checkbox state only while a dialog is on screen, so
        // the current tick survives recreation.
        outState.putBoolean("show_send_correspondent_number_popup", popupPending);
        if (dialog != null && dialog.isShowing()) {
            outState.putBoolean("send_correspondent_number_popup_checked", dialog.isCheckBoxChecked());
        }
    }

    private void openCallBlockingSettings(View v) {
        UiUtil.startActivityForResultQuietly(this, new Intent(this,CallBlockingSettingsActivity.class));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Reads mode and deactivation reason once, then sets the header icons, the reverse directory
     * block, the collected-numbers line and finally the rows, sentences and buttons picked by
     * mode. Each branch sets only the views it names; every other view keeps what the layout or an
     * earlier refresh left.
     */
    private void refreshUi() {
        SpamProtectionSettings settings = SpamProtectionSettings.getInstance(this);
        SpamProtectionManager.MODE mode = settings.getMode(this);
        SpamProtectionManager.DEACTIVATION_REASON deactivationReason = settings.getDeactivationReason(this);
        boolean isFirstActivationMode = SpamProtectionSettings.isFirstActivationMode(mode);
        boolean isOutdated = SpamProtectionSettings.isOutdated(mode);
        boolean isActivated = SpamProtectionSettings.isActivated(mode);
        LinearLayout activatedState = (LinearLayout) findViewById(R.id.geo_states);
        LinearLayout outdatedState = (LinearLayout) findViewById(R.id.old_update_states);
        LinearLayout deactivatedState = (LinearLayout) findViewById(R.id.failed_update_states);
        ImageView status = findViewById(R.id.status);
        TextView statusTextView = findViewById(R.id.status_text_view);
        Drawable firstIcon;
        // Outdated takes priority in the header: an outdated mode shows the warning icon and
        // outdated text whatever isActivated says.
        if(isOutdated) {
            statusTextView.setText(R.string.spam_protection_status_outdated);
            firstIcon = getDrawable(R.drawable.ic_warning);
        } else {
            statusTextView.setText(isActivated ? R.string.spam_protection_status_enabled : R.string.spam_protection_status_disabled);
            firstIcon = getDrawable(isActivated ? R.drawable.ic_checked : R.drawable.ic_delete);
        }
        // firstIcon ends up on status_text_view_2; secondIcon, picked by first-activation mode,
        // goes on both reverse directory views.
        Drawable secondIcon = getDrawable(isFirstActivationMode ? R.drawable.ic_checked : R.drawable.ic_delete);
        TextView statusView = findViewById(R.id.status_text_view_2);
        statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(firstIcon, null, null, null);

        // Reverse directory
        boolean enabled = MultiServiceManager.getInstance().zalviDorService.isEnabled();
        // The instruction is visible only while the reverse directory service is disabled, and its
        // text is rebuilt only in that case.
        TextView zalviDorInstruction = findViewById(R.id.reverse_directory_instruction);
        zalviDorInstruction.setVisibility(enabled ? View.GONE : View.VISIBLE);
        zalviDorInstruction.setCompoundDrawablesRelativeWithIntrinsicBounds(secondIcon, null, null, null);
        if (!enabled) {
            String enableZalviDorLinkString = getString(R.string.reverse_directory_link);
            // The link text is put into the instruction and then found with indexOf, so the
            // highlight covers exactly those words.
            String enableZalviDorOnlyText = getString(R.string.reverse_directory_instruction, enableZalviDorLinkString);
            final SpannableString spannable = new SpannableString(enableZalviDorOnlyText);
            int start = enableZalviDorOnlyText.indexOf(enableZalviDorLinkString);
            new TextHighlighter(
                    this, R.style.SpamProtection_LinkStyle).applyMaskingHighlight(spannable, start, start + enableZalviDorLinkString.length());
            zalviDorInstruction.setText(spannable);
        }
        TextView zalviDorFooter = findViewById(R.id.reverse_directory_footer);
        zalviDorFooter.setCompoundDrawablesRelativeWithIntrinsicBounds(secondIcon, null, null, null);

        TextView totalNumbersTextView = findViewById(R.id.spam_numbers_collected);
        SpamQualityPrefs spamQualityPrefs = SpamQualityPrefs.getInstance(this);
        int nbOfUsers = spamQualityPrefs.getNbDistinctReportingUsers();
        int nbOfPhoneNumbers = spamQualityPrefs.getNbDistinctCallingSpammer();
        // Shown in online mode or when the user turned services off, and only when both counts
        // differ from -1.
        boolean showNumbersCollected = (mode == SpamProtectionManager.MODE.ACTIVATED_ONLINE || deactivationReason == SpamProtectionManager.DEACTIVATION_REASON.SERVICES_DISABLED_BY_USER) &&
            nbOfUsers != -1 &&
            nbOfPhoneNumbers != -1;
        if (showNumbersCollected) {
            totalNumbersTextView.setVisibility(View.VISIBLE);
            // Rounding up to a hundred: 1234 gives 12.34, ceil 13, so 1300, shown as "1,300" in a
            // US locale; 1200 stays 1200 and 0 stays 0.
            NumberFormat formatter = DecimalFormat.getInstance(Locale.getDefault());
            // Round up to the next hundred
            String roundedPhoneNumberString = formatter.format((int) (Math.ceil(nbOfPhoneNumbers / 100.0) * 100));
            SpannableString spannable = new SpannableString(getString(R.string.numbers_collected, roundedPhoneNumberString));
            // Finds the formatted number inside the localized sentence so that only the number
            // gets the value style.
            int start = spannable.toString().indexOf(roundedPhoneNumberString);
            new TextHighlighter(
                    this, R.style.SpamProtection_ValueStyle).applyMaskingHighlight(spannable, start, start + roundedPhoneNumberString.length());
            totalNumbersTextView.setText(spannable);
        } else {
            totalNumbersTextView.setVisibility(View.GONE);
        }

        Button secondaryButton = findViewById(R.id.secondary_button);
        Button primaryButton = findViewById(R.id.main_action_button);
        LinkifiedTextView description = findViewById(R.id.definition_view_or_wifi_sentence);
        TextView connectedSentence = findViewById(R.id.connected_sentence);
        TextView offlineSentence = findViewById(R.id.offline_sentence);
        TextView networkRestrictedWarning = findViewById(R.id.network_restricted_warning);
        LinearLayout footer = findViewById(R.id.footer);
        TextView footerText = findViewById(R.id.text_footer);

        // These defaults stand unless the mode is ACTIVATED_ONLINE: secondary button hidden, plain
        // button background. Both are applied after the switch, so every mode, DISABLED included,
        // resets them.
        int secondaryButtonVisibility = View.GONE;
        int activateButtonBackgroundResource = R.drawable.button;
        switch (mode) {
            case ACTIVATED_ONLINE:
                primaryButton.setVisibility(View.VISIBLE);
                activatedState.setVisibility(View.VISIBLE);
                outdatedState.setVisibility(View.GONE);
                deactivatedState.setVisibility(View.GONE);
                description.setVisibility(View.GONE);
                status.setImageResource(R.drawable.ic_spam_protection_defcom);
                offlineSentence.setVisibility(View.GONE);
                connectedSentence.setVisibility(View.GONE);
                networkRestrictedWarning.setVisibility(View.GONE);
                // The secondary button opens call blocking settings and appears only when blocking
                // is supported.
                secondaryButtonVisibility = BlockHelper.isBlockingSupported(this) ? View.VISIBLE : View.GONE;
                secondaryButton.setVisibility(secondaryButtonVisibility);
                secondaryButton.setOnClickListener(onBlockingSettingsClickListener);
                primaryButton.setText(R.string.call_blocking_show_fakecall_button_label);
                // Online mode uses the transparent background, and the primary button opens the
                // fake call screen.
                activateButtonBackgroundResource = R.drawable.button_transparent;
                primaryButton.setOnClickListener(onShowFakeCallClickListener);
                break;
            case ACTIVATED_OFFLINE:
                // Offline mode shows the activated row with the function details text and no
                // primary button; the offline sentence appears only on a supported network.
                TextView activatedStateText = activatedState.findViewById(R.id.text_view);
                activatedStateText.setText(R.string.function_details);
                activatedState.setVisibility(View.VISIBLE);
                outdatedState.setVisibility(View.GONE);
                deactivatedState.setVisibility(View.GONE);
                status.setImageResource(R.drawable.ic_spam_protection_defcom);
                primaryButton.setVisibility(View.GONE);
                description.setVisibility(View.GONE);
                offlineSentence.setVisibility(
                    NetworkOperatorUtil.isSupportedNetwork(this) ? View.VISIBLE: View.GONE
                );
                offlineSentence.setText(R.string.offline_mode_will_enable_online);
                connectedSentence.setVisibility(View.VISIBLE);
                break;
            case ACTIVATED_OUTDATED:
                activatedState.setVisibility(View.GONE);
                outdatedState.setVisibility(View.VISIBLE);
                deactivatedState.setVisibility(View.GONE);
                status.setImageResource(R.drawable.ic_spam_protection_warning);
                primaryButton.setVisibility(View.GONE);
                description.setVisibility(View.GONE);
                offlineSentence.setVisibility(
                    NetworkOperatorUtil.isSupportedNetwork(this) ? View.VISIBLE: View.GONE
                );
                offlineSentence.setText(R.string.offline_mode_will_enable_online);
                connectedSentence.setVisibility(View.GONE);
                footer.setVisibility(View.VISIBLE);
                // The last list update time, read as milliseconds since the epoch, becomes a short
                // date in the default locale for the footer.
                long ts = TopSpamListPreferences.getInstance().getLastUpdateTime();
                Date date = new Date(ts);
                String dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
                footerText.setText(getString(R.string.updated_blacklist_explanation, dateString));
                break;
            // Sets the offline sentence and the network warning, then falls through into
            // DEACTIVATED_BY_USER, whose reason branch can overwrite them; with a null reason they
            // stay as set here and the primary button stays hidden.
            case DEACTIVATED_OFFLINE:
                activatedState.setVisibility(View.GONE);
                outdatedState.setVisibility(View.GONE);
                deactivatedState.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.ic_spam_protection_error);
                primaryButton.setVisibility(View.GONE);
                description.setVisibility(View.GONE);
                offlineSentence.setVisibility(
                    NetworkOperatorUtil.isSupportedNetwork(this) ? View.VISIBLE: View.GONE
                );
                offlineSentence.setText(R.string.offline_mode_will_enable_online);
                networkRestrictedWarning.setVisibility(DeviceUtils.isNetworkRestricted(this) ? View.VISIBLE : View.GONE);
                networkRestrictedWarning.setText(R.string.connected_sentence);
                // Fall through
            case DEACTIVATED_BY_USER:
                activatedState.setVisibility(View.GONE);
                outdatedState.setVisibility(View.GONE);
                deactivatedState.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.ic_spam_protection_error);
                String appName = getString(R.string.app_name);
                // With a null reason only the rows and the status image change; buttons and
                // description keep their earlier state.
                if (deactivationReason != null) {
                    switch (deactivationReason) {
                        // The dialer and caller-ID reasons both use the inactive header, the
                        // not-required status text and an activate button; they differ only in the
                        // settings screen opened and the description.
                        case NOT_DEFAULT_DIALLER:
                            statusTextView.setText(R.string.spam_protection_status_inactive);
                            statusView.setText(R.string.spam_protection_not_required);
                            primaryButton.setVisibility(View.VISIBLE);
                            offlineSentence.setVisibility(View.GONE);
                            connectedSentence.setVisibility(View.GONE);
                            networkRestrictedWarning.setVisibility(View.GONE);
                            primaryButton.setText(R.string.spam_protection_activate);
                            primaryButton.setOnClickListener(onDefaultAppClickListener);
                            description.setVisibility(View.VISIBLE);
                            description.setText(getString(R.string.spam_protection_definition_due_to_default_dialler_configuration, appName));
                            break;
                        case NOT_DEFAULT_CALLER_ID:
                            statusTextView.setText(R.string.spam_protection_status_inactive);
                            statusView.setText(R.string.spam_protection_not_required);
                            primaryButton.setVisibility(View.VISIBLE);
                            offlineSentence.setVisibility(View.GONE);
                            connectedSentence.setVisibility(View.GONE);
                            networkRestrictedWarning.setVisibility(View.GONE);
                            primaryButton.setText(R.string.spam_protection_activate);
                            primaryButton.setOnClickListener(onCallerIdAppClickListener);
                            description.setVisibility(View.VISIBLE);
                            description.setText(getString(R.string.spam_protection_caller_id_not_activated, appName));
                            break;
                        case OVERLAY_NOT_ACTIVATED:
                            primaryButton.setVisibility(View.VISIBLE);
                            offlineSentence.setVisibility(View.GONE);
                            connectedSentence.setVisibility(View.GONE);
                            networkRestrictedWarning.setVisibility(View.GONE);
                            primaryButton.setText(R.string.draw_over_apps_button_label);
                            primaryButton.setOnClickListener(onOverlayClickListener);
                            description.setVisibility(View.VISIBLE);
                            description.setText(R.string.draw_over_apps_description_text);
                            break;
                        case TERMS_AND_CONDITIONS_NOT_ACCEPTED:
                            primaryButton.setVisibility(View.VISIBLE);
                            offlineSentence.setVisibility(View.GONE);
                            connectedSentence.setVisibility(View.GONE);
                            networkRestrictedWarning.setVisibility(View.GONE);
                            // This overrides the GONE set a few lines up, so the final visibility
                            // depends only on isSupportedNetwork.
                            offlineSentence.setVisibility(
                                NetworkOperatorUtil.isSupportedNetwork(this) ? View.VISIBLE: View.GONE
                            );
                            offlineSentence.setText(R.string.offline_mode_will_enable_online);
                            primaryButton.setText(R.string.activation_spam_button);
                            primaryButton.setOnClickListener(onAcceptTermsClickListener);
                            description.setVisibility(View.VISIBLE);
                            // The description becomes the way into the terms screen through the
                            // click listener set just below.
                            description.setTextAndLinkWithUnderlines("", getString(R.string.number_section_summary), R.color.link_text_dark);
                            description.setOnClickListener(view -> openTermsAndConditions(view));
                            break;
                        case SERVICES_DISABLED_BY_USER:
                            primaryButton.setVisibility(View.VISIBLE);
                            description.setVisibility(View.GONE);
                            offlineSentence.setVisibility(View.GONE);
                            connectedSentence.setVisibility(View.GONE);
                            networkRestrictedWarning.setVisibility(View.GONE);
                            primaryButton.setText(R.string.activation_spam_button);
                            // As in the terms case, the supported-network check decides the
                            // offline sentence after it was hidden above.
                            offlineSentence.setVisibility(
                                NetworkOperatorUtil.isSupportedNetwork(this) ? View.VISIBLE: View.GONE
                            );
                            offlineSentence.setText(R.string.offline_mode_will_enable_online);
                            primaryButton.setOnClickListener(onReactivateClickListener);
                            break;
                        case CANNOT_SEND_NUMBERS:
                            primaryButton.setVisibility(View.VISIBLE);
                            primaryButton.setText(R.string.spam_protection_allow_phone_button);
                            description.setVisibility(View.GONE);
                            offlineSentence.setVisibility(View.GONE);
                            connectedSentence.setVisibility(View.GONE);
                            networkRestrictedWarning.setVisibility(DeviceUtils.isNetworkRestricted(this) ? View.VISIBLE : View.GONE);
                            networkRestrictedWarning.setText(R.string.connected_sentence);
                            primaryButton.setText(R.string.spam_protection_allow_phone_button);
                            primaryButton.setOnClickListener(onPermissionClickListener);
                            // A pending popup always builds the dialog; otherwise, after a trip to
                            // settings, showCorrespondentDialogIfNeeded is called only when no
                            // dialog is showing.
                            if(popupPending) {
                                dialog = CorrespondentNumberHelper.createCorrespondentDialog(
                                    this, sendNumberPopupChecked, onDismissListener);
                            } else if (waitingForDefaultApp) {
                                if (dialog == null || !dialog.isShowing()) {
                                    dialog = CorrespondentNumberHelper.showCorrespondentDialogIfNeeded(this, sendNumberPopupChecked, onDismissListener);
                                }
                            }
                            break;
                    }
                }
                break;
            // DISABLED changes nothing inside the switch; only the two defaults below apply.
            case DISABLED:
                break;
        }
        primaryButton.setBackgroundResource(activateButtonBackgroundResource);
        secondaryButton.setVisibility(secondaryButtonVisibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10039 starts the delayed refresh, and it runs only if overlay
        // permission is held by then.
        if (requestCode == 10039) {
            postDelayedAction(this, this::refreshUi);
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so callers need one (the main
     * thread has it); nothing cancels the 500 ms post if the activity pauses.
     */
    public static void postDelayedAction(Context context, SpamAction callback) {
        new Handler().postDelayed(() -> {
            enableServicesThenRun(context, callback);
        }, 500);
    }
}

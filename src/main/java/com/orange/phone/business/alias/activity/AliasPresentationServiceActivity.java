/*
 * Presents the alias service and lets the user subscribe, reset an existing subscription, or open
 * the help and info pages through a VIEW intent. onCreate wires the buttons, and onResume sets the
 * header text and shows or hides the reset button depending on whether AliasSettings holds a user.
 * Subscribing follows a fixed path: an auth confirm dialog, then a Wi-Fi calling check, then
 * navigateToCurrentStep, which opens the screen that matches the stored subscription step. If the
 * Wi-Fi calling check fails, a retry dialog is shown and its result comes back through
 * onActivityResult. Most user actions also send an analytics event.
 */
package com.orange.phone.business.alias.activity;

import res.ColorIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import app.alias2.AliasActivityTag;
import app.alias2.AliasEventTags;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.DialerApp;
import com.orange.phone.ODActivity;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasManager2;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.provider.AliasProviderDefaults;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.business.theme.OdbActivity;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.FlatButton;

public class AliasPresentationServiceActivity extends ODActivity {
    /**
     * Reset button, kept as a field because onResume shows it only when a user is stored and hides
     * it otherwise.
     */
    private FlatButton actionButton;
    private AliasManager aliasManager;
    /**
     * Settings singleton that supplies the current subscription step and the stored user; it is
     * also reset when the subscription restarts.
     */
    private AliasSettings aliasProvider;


    /**
     * Title action. It tracks the same cancel event as the back key, then closes the screen.
     */
    private void closeScreen() {
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.servicePresentationCancel);
        finish();
    }

    private void showConfirmDialog(View view) {
        // Confirming the auth dialog moves on to the Wi-Fi calling check.
        ConfirmDialog dialog = AliasManager2.createAuthDialog(this, () -> {
            checkPermissionAndProceed();
        });
        // Stored in the inherited dialog field. The null check covers createAuthDialog returning
        // no dialog, in which case the tap has no visible effect.
        this.dialog = dialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    private void restartSubscription() {
        finish();
        // finish() only schedules the close, so the rest still runs: the subscription goes back to
        // the user-number step, the settings context is cleared, and the favourites entries of the
        // "alias" sphere are removed.
        this.aliasManager.resetSubscription(AliasSubscriptionStep.USER_NUMBER, AliasProviderDefaults.unknownValue, AliasPresentationServiceActivity.class);
        this.aliasProvider.resetContext();
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.reinitializedConfirm);
        com.orange.phone.provider.FavoritesDatabase.getInstance(getApplicationContext()).removeSphereEntries("alias");
    }

    @SuppressLint({"StringFormatInvalid"})
    private void openHelpPage() {
        // Opens the help URL taken from resources and then tracks the interest event; openInfoPage
        // does the same without an event.
        UiUtil.startActivitySafely(this, new Intent("android.intent.action.VIEW", Uri.parse(getString(StringIds.alias_help_url))));
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.servicePresentationInterested);
    }

    private void showCancelDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // The dialog is not cancelable, so it closes only through a button: confirm restarts the
        // subscription, and cancel just tracks the cancel event.
        builder.setTitle(StringIds.alias_reset_title)
                .setMessage(StringIds.alias_reset_message)

                .setPositiveButton(StringIds.alias_reset_confirm, () -> {
                    restartSubscription();
                }, ThemedContextUtils.getContextThemedColor(this, ColorIds.accent))

                .setNegativeButton(android.R.string.cancel, () -> {
                    trackCancelEvent();
                })
                .setCancelable(false);
        dialog = builder.build();
        dialog.show();
    }

    /**
     * Reached once Wi-Fi calling is found active, either straight from the confirm dialog or after
     * the retry screen returns.
     */
    private void onNextStep() {
        navigateToCurrentStep();
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.servicePresentationAlreadyClient);
    }

    private void navigateToCurrentStep() {
        // Picks the next screen from the stored step. For example, ACTIVATE_REQUEST opens the
        // activation tutorial, and USER_AUTHENTICATED with no stored user falls back to number
        // entry. Steps not listed open nothing.
        AliasSubscriptionStep step = this.aliasProvider.getSubscriptionStep();
        switch (step) {
            case ACTIVATE_REQUEST:
                AliasTutorialActivateActivity.start(this);
                return;
            case AUTH_USER_NUMBER:
            case UNDEFINED:
            case USER_NUMBER:
                AliasEnterUserNumberActivity.start(this, null);
                return;
            case USER_AUTHENTICATED:
            case AUTH_ALIAS:
            case DELETED_BY_USER:
            case DELETED_BY_NETWORK:
                if (this.aliasProvider.getUser() == null) {
                    AliasEnterUserNumberActivity.start(this, null);
                    return;
                } else {
                    AliasSyncActivity.start(this);
                    return;
                }
            default:
                return;
        }
    }

    private void checkPermissionAndProceed() {
        // Proceeds only when Wi-Fi calling is active. Otherwise the retry dialog is shown with
        // request code 123, which onActivityResult matches in order to check again.
        if (NetworkUtils.isWifiCallingActive(this)) {
            onNextStep();
        } else {
            OdbActivity.showRetryDialog(this, 123);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks Wi-Fi calling again instead of reading resultCode, so returning from the retry
        // screen with it still off leaves the user on this screen.
        if (requestCode == 123 && NetworkUtils.isWifiCallingActive(this)) {
            onNextStep();
        }
    }

    @Override
    public void onBackPressed() {
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.servicePresentationCancel);
        super.onBackPressed();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_alias_presentation_service);
        this.aliasManager = AliasManager.getInstance();
        this.aliasProvider = AliasSettings.getInstance(this);
        announceResource(StringIds.alias_presentation_announcement);
        setTitleResourceWithAction(StringIds.alias_presentation_title, () -> {
            closeScreen();
        });
        findViewById(ViewIds.alias_subscribe_button).setOnClickListener((View v) -> {
            showConfirmDialog(v);
        });
        findViewById(ViewIds.alias_info_button).setOnClickListener(this::onInfoClicked);
        findViewById(ViewIds.alias_help_button).setOnClickListener(this::onHelpClicked);
        // The cast requires the reset view in the layout to be a FlatButton.
        FlatButton flatButton = (FlatButton) findViewById(ViewIds.alias_reset_button);
        this.actionButton = flatButton;
        flatButton.setOnClickListener(this::onCancelButtonClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView title = (TextView) findViewById(ViewIds.alias_presentation_header);
        // This runs in onResume rather than onCreate so the header and reset button follow a
        // subscription made or reset on a screen opened from here. Reset only shows when a user
        // exists.
        boolean hasAlias = this.aliasProvider.hasUser();
        title.setText(hasAlias ? StringIds.alias_presentation_subscribed : StringIds.alias_presentation_not_subscribed);
        this.actionButton.setVisibility(hasAlias ? View.VISIBLE : View.GONE);
    }

    private void onInfoClicked(View v) {
        openInfoPage();
    }

    private void onHelpClicked(View v) {
        openHelpPage();
    }

    private void onCancelButtonClicked(View v) {
        showCancelDialog();
    }

    private static void trackCancelEvent() {
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.reinitializedCancel);
    }

    private void openInfoPage() {
        UiUtil.startActivitySafely(this, new Intent("android.intent.action.VIEW", Uri.parse(getString(StringIds.alias_info_url))));
    }

    /**
     * Launched for a result from the parent through UiUtil, like the other alias screens.
     */
    public static void start(Activity parent) {
        UiUtil.startActivityForResultQuietly(parent, new Intent(parent, AliasPresentationServiceActivity.class));
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.presentationService;
    }
}

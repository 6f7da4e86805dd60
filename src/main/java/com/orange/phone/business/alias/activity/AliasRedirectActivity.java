/*
 * Shows the redirect-mode choice within the alias subscription flow. One button opens the
 * straight-redirect screen, one opens the redirect-if-busy screen, and the third records the
 * activation step and opens the activation tutorial. onCreate marks the redirect screen as shown,
 * clears any pending subscription callback and sets the step indicator. Back and close both ask
 * for confirmation before quitting, and quitting tracks an event, removes the task and tells the
 * subscription manager the flow closed.
 */
package com.orange.phone.business.alias.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.Tag$Activity;
import com.orange.phone.business.alias.AliasSubscriptionManager;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.provider.AliasProvider;
import com.orange.phone.business.theme.OdbSubscriptionActivity;
import com.orange.phone.constants.Layouts;
import com.orange.phone.constants.Strings;
import com.orange.phone.constants.analytics.EventTags;

/**
 * Activity allowing to choose the number redirection type.
 */
@SuppressLint("MissingSuperCall")
public class AliasRedirectActivity extends OdbSubscriptionActivity {
    private AliasProvider aliasProvider;

    private void startStraightRedirect() {
        // These mode screens record the activation step themselves when their own activate button
        // is pressed.
        AliasStraightRedirectActivity.start(this);
    }

    private void startRedirectIfBusy() {
        AliasRedirectIfBusyActivity.start(this);
    }

    private void startTutorialActivate() {
        // The step is recorded before the tutorial starts, so it is already set when the tutorial
        // opens.
        aliasProvider.setSubscriptionStep(AliasSubscriptionStep.ACTIVATE_REQUEST);
        AliasTutorialActivateActivity.start(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AliasRedirectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void finishAliasRedirect() {
        Analytics.getInstance().trackEvent(this, EventTags.ALIAS_REDIRECT_QUIT);
        // Removing the task ends the whole subscription flow, not just this screen, and only then
        // is the manager told the subscription closed.
        finishAndRemoveTask();
        AliasSubscriptionManager.getInstance().onSubscriptionClosed(this);
    }

    @Override
    public void onCloseRequested() {
        confirmExit(this::finishAliasRedirect);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, which is why MissingSuperCall is suppressed, so back never
        // closes the screen without the confirmation prompt.
        confirmExit(this::finishAliasRedirect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The provider is fetched before super.onCreate because the step numbers it yields are
        // passed to the base class.
        aliasProvider = AliasProvider.getInstance(this);
        aliasProvider.setRedirectScreenShown(true);
        AliasSubscriptionManager.getInstance().setPendingCallback(null);

        // The full flow gives a total of 4 with this screen at 3, and the short flow gives a total
        // of 2 with this screen at 1. The same pair goes to the base class and to the step
        // indicator.
        final int screensTotal = (aliasProvider.isFullSubscriptionFlow() ? 4 : 2);
        final int currentScreenNumber = screensTotal - 1;

        super.onCreate(savedInstanceState, Layouts.activity_alias_redirect, Layouts.alias_redirect_header, currentScreenNumber, screensTotal);

        setStepIndicator(com.orange.phone.constants.ViewIds.step_indicator, currentScreenNumber, screensTotal);
        setScreenTitle(Strings.alias_redirect_title);

        findViewById(com.orange.phone.constants.ViewIds.straight_redirect_button).setOnClickListener(v -> startStraightRedirect());
        findViewById(com.orange.phone.constants.ViewIds.redirect_if_busy_button).setOnClickListener(v -> startRedirectIfBusy());
        findViewById(com.orange.phone.constants.ViewIds.activate_button).setOnClickListener(v -> startTutorialActivate());
    }

    @Override
    protected Tag$Activity getAnalyticsTag() {
        return com.orange.phone.constants.analytics.ActivityTags.ALIAS_REDIRECT;
    }
}

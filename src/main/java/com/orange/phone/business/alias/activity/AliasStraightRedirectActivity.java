/*
 * Explains the straight-redirect mode, where all incoming calls are redirected, and offers a
 * single activate button. That button records the activation subscription step and opens the
 * activation tutorial. The step indicator uses the same numbers as the redirect choice screen, and
 * closing finishes only this screen, with no confirmation.
 */
package com.orange.phone.business.alias.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.orange.phone.analytics.Tag$Activity;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.provider.AliasProvider;
import com.orange.phone.business.theme.OdbSubscriptionActivity;
import com.orange.phone.constants.Layouts;
import com.orange.phone.constants.Strings;
import com.orange.phone.constants.ViewIds;

/**
 * Activity used to configure the number redirection mode: always redirect all incoming calls.
 */
@SuppressLint("MissingSuperCall")
public class AliasStraightRedirectActivity extends OdbSubscriptionActivity {
    private AliasProvider aliasProvider;

    /**
     * ACTIVATE_REQUEST is stored before the tutorial starts, so the saved step matches the screen
     * being opened.
     */
    private void onActivateClick() {
        aliasProvider.setSubscriptionStep(AliasSubscriptionStep.ACTIVATE_REQUEST);
        AliasTutorialActivateActivity.start(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AliasStraightRedirectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCloseRequested() {
        // Finishing without a prompt returns to the redirect choice screen, where quitting the
        // flow still asks for confirmation.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        aliasProvider = AliasProvider.getInstance(this);

        // The full flow gives a total of 4 with this screen at 3, and otherwise a total of 2 with
        // this screen at 1, the same position as the choice screen.
        final int screensTotal = (aliasProvider.isFullSubscriptionFlow() ? 4 : 2);
        final int currentScreenNumber = screensTotal - 1;

        super.onCreate(savedInstanceState, Layouts.activity_alias_straight_redirect, Layouts.alias_redirect_mode_header,
                currentScreenNumber, screensTotal);
        final TextView explanations = findViewById(ViewIds.explanation_text);
        // The explanation's format argument is the number label from the redirect info screen's
        // static getter.
        explanations.setText(getString(Strings.alias_straight_redirect_explanation, AliasRedirectInfoActivity.getNumberLabel()));
        setStepIndicator(ViewIds.step_indicator, currentScreenNumber, screensTotal);
        setScreenTitle(Strings.alias_straight_redirect_title);
        findViewById(ViewIds.straight_activate_button).setOnClickListener(v -> onActivateClick());
    }

    @Override
    protected Tag$Activity getAnalyticsTag() {
        return com.orange.phone.constants.analytics.ActivityTags.ALIAS_STRAIGHT_REDIRECT;
    }
}

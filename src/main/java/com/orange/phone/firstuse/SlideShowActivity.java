/*
 * Services activation screen of the first-use flow. onCreate may first stack the tracking consent
 * screen on top, and it shows the operator logo only on supported networks. The activate button
 * turns on the available services, requests the default-dialer role and logs an event. It then
 * either shows the correspondent-number dialog, whose dismissal continues the flow, or continues
 * directly. proceedToNextScreen picks the next screen from the launching intent's extras, and the
 * terms link swaps this screen for the terms and conditions screen.
 */
package com.orange.phone.firstuse;

import dialer.DefaultDialerManager;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.CorrespondentNumberHelper;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.DialerSettingsActivity;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.termsandconditions.TermsAndConditionsActivity;
import com.orange.phone.util.NetworkOperatorUtil;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.LinkifiedTextView;

public class SlideShowActivity extends ODActivity {

    private final View.OnClickListener nextClickListener = this::onActivateClick;

    /**
     * Activates the available services, then shows the correspondent dialog if necessary
     * or moves on to the next screen.
     * @param v view on which there is a click
     */
    private void onActivateClick(View v) {
        MultiServiceManager.getInstance().activateAvailableServices();
        DefaultDialerManager.getInstance().requestDefaultDialer(this);
        Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.ACTIVATE_ALL_FEATURES_FOR_OBD);
        if (CorrespondentNumberHelper.shouldShowCorrespondentDialog(this)) {
            // The dialog is kept in the inherited dialog field, and proceedToNextScreen then runs
            // from onDialogDismissed once the dialog is dismissed.
            dialog = CorrespondentNumberHelper.createCorrespondentDialog(this, true, this::onDialogDismissed);
        } else {
            proceedToNextScreen();
        }
    }

    private void onTermsClick(View v) {
        Intent tncIntent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
        tncIntent.putExtra("FromFirstUse", true);
        // The more-settings origin is passed on to the terms screen only when the launching intent
        // carries that extra.
        if ((getIntent() != null) && getIntent().hasExtra("EXTRA_COMING_FROM_MORE_SETTINGS")) {
            tncIntent.putExtra("EXTRA_COMING_FROM_MORE_SETTINGS", true);
        }
        // This screen is finished as the terms screen starts, so it is not kept below it.
        finish();
        UiUtil.startActivityForResultQuietly(this, tncIntent);
    }

    private void proceedToNextScreen() {
        Class<?> screenClass = null;

        final Intent intent = getIntent();

        // Only the presence of each extra counts, not its value. Call log and menu are checked
        // first, so they win over settings when both are present.
        if (intent.hasExtra("EXTRA_COMING_FROM_CALL_LOG") ||
                intent.hasExtra("EXTRA_COMING_FROM_MENU")) {
            screenClass = DialtactsActivity.class;
        } else if (intent.hasExtra("EXTRA_COMING_FROM_SETTINGS")) {
            screenClass = DialerSettingsActivity.class;
        }

        // With none of these extras, no screen is started and the activity just finishes,
        // returning to whatever is below it.
        if (screenClass != null) {
            final Intent nextIntent = new Intent(this, screenClass);
            nextIntent.putExtra("EXTRA_NEW_SERVICES_ACCEPTED", true);
            UiUtil.startActivityForResultQuietly(this, nextIntent);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        final boolean consentUnset = DialerPreferences.getInstance().isTrackingConsentUnset();
        // The consent screen is started for result on top of this one, with the first-use flag
        // off.
        if (consentUnset) {
            TrackingUserConsentActivity.start(this, false);
        }

        findViewById(R.id.main_content).setFitsSystemWindows(true);

        findViewById(R.id.activate_button).setOnClickListener(nextClickListener);
        LinkifiedTextView tv = findViewById(R.id.termsConditions);
        tv.setOnClickListener(this::onTermsClick);
        tv.setUnderlinedText(getString(R.string.termsAndConditions));

        // To display or not the operator logo depending on the network
        boolean networkVisibility = NetworkOperatorUtil.isSupportedNetwork(this);
        findViewById(R.id.txt_operator_logo).setVisibility(!networkVisibility? View.GONE : View.VISIBLE);
    }

    /**
     * Any dismissal, whatever the user picked, continues the flow.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        proceedToNextScreen();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }
}

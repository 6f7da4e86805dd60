/*
 * Entry screen of the first-use flow. launchIfNeeded decides from the first-use flag, the
 * permissions and the user-unlock state whether to show it. onCreate either forwards straight to
 * the permission explanation or keeps the welcome screen. Continue accepts through
 * DefaultDialerManager, opens tracking consent if it was never set and otherwise the antispam
 * activation screen, then finishes.
 */
package com.orange.phone.firstuse;

import dialer.DefaultDialerManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.phone.AppUpdater;
import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.voicemail.VoicemailSettingsPreferenceActivity;
import com.orange.phone.termsandconditions.TermsAndConditionsActivity;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.UserUnlockUtils;
import com.orange.phone.widget.LinkifiedTextView;

import companion.plugin.CompanionPluginRegistry;

public class FirstUseActivity extends FirstUseAbstractActivity {

    private final View.OnClickListener continueClickListener = this::onContinueClicked;

    private void onContinueClicked(View v) {
        DefaultDialerManager.getInstance().accept(this);
        // The consent screen comes first; antispam activation follows directly only when consent
        // is already set.
        if (DialerPreferences.getInstance().isTrackingConsentUnset()) {
            TrackingUserConsentActivity.start(this, true);
        } else {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, FirstUseActivateAntispamActivity.class));
        }
        finish();
    }

    private void onTermsClicked(View ignored) {
        Intent intent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
        // Marks the terms screen as opened from first use; this activity is not finished, so it
        // stays underneath.
        intent.putExtra("FromFirstUse", true);
        UiUtil.startActivityForResultQuietly(this, intent);
    }

    /**
     * @param activity activity from which the first use activity is started if needed
     * @return true if FirstUseActivity has been started
     */
    static public boolean launchIfNeeded(Activity activity) {
        Context aContext = DialerApp.getInstance().getContext();
        DialerPreferences dp = DialerPreferences.getInstance();
        dp.initPreferencesIfNeeded(aContext);
        // For an embedded install the flag is reset before the check.
        if (AppUpdater.isEmbedded(aContext)) {
            dp.setFirstUseDone(false);
        }
        // && binds tighter than ||, so no launch happens when the user is still locked, or when
        // isFirstUseDone() is false and call, contacts and SMS requirements are all met. For
        // example, an unlocked user with the flag true is always sent here, even with every
        // permission granted.
        if  (!dp.isFirstUseDone()
                && PermissionUtils.hasCallPermissions(aContext)
                && PermissionUtils.hasContactsPermission(aContext)
                && (PermissionUtils.hasSendSmsPermission(aContext) || !VoicemailSettingsPreferenceActivity.shouldShowVoicemailSettings(aContext))
                || !UserUnlockUtils.isUserUnlocked(aContext))
        {
            return false;
        }
        UiUtil.startActivityForResultQuietly(activity, new Intent(activity, FirstUseActivity.class));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firstuse);

        View currentView = findViewById(R.id.rootElt);
        currentView.setFitsSystemWindows(true);

        // Hide action bar
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        if (AppHelper.isFeatureEnabled()) {
            TextView service_list = (TextView) findViewById(R.id.firstuse_activity_services_list);
            service_list.setText(R.string.first_use_feature_exclusive_list);
        }

        Button button = (Button) findViewById(R.id.firstuse_continue);
        button.setOnClickListener(continueClickListener);

        LinkifiedTextView linkifiedTextView  = (LinkifiedTextView) findViewById(R.id.first_use_open_terms);
        linkifiedTextView.setOnClickListener(this::onTermsClicked);
        linkifiedTextView.setUnderlinedText(getString(R.string.termsAndConditionTitle));

        final DialerPreferences dp = DialerPreferences.getInstance();
        // With the flag false this screen forwards at once to the permission explanation and
        // finishes; only with it true are companion plugins reset and the welcome screen kept.
        if (!dp.isFirstUseDone()) {
            UiUtil.startActivityForResultQuietly(this,
                    new Intent(this, FirstUsePermissionExplanationActivity.class));
            finish();
        } else {
            CompanionPluginRegistry.resetPlugins(this);
        }
    }

    @Override
    protected ActivityTag getActivityTag() {
        // No activity tag is reported for this screen.
        return null;
    }

}

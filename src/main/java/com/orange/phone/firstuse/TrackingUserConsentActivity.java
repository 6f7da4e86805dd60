/*
 * Asks the user whether analytics tracking may be used and records the answer. Both buttons share
 * one listener that stores the choice in preferences and analytics settings, logs consent events
 * only on agreement, and finishes with RESULT_OK or RESULT_CANCELED. When opened with the
 * first-use flag, it also moves on to FirstUseActivateAntispamActivity, whatever the answer.
 */
package com.orange.phone.firstuse;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.AnalyticsSettings;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.util.UiUtil;

public class TrackingUserConsentActivity extends ODActivity {

    /**
     * Read from the COMING_FROM_FIRST_USE extra in onCreate; false when the extra is absent.
     */
    private boolean comingFromFirstUse;

    View.OnClickListener clickListener = this::onConsentChoice;

    private void onConsentChoice(View v) {
        // Any clicked view other than the agree button counts as a refusal.
        boolean consent = (v.getId() == R.id.tracking_user_consent_agree);

        // The choice is stored before any event is tracked.
        DialerPreferences.getInstance().setTrackingUserConsent(consent);

        AnalyticsSettings.getInstance().setAnalyticsEnabledByUser(consent);

        if (comingFromFirstUse) {
            if (consent) {
                Analytics analytics = Analytics.getInstance();
                // In the first-use path the get-started event is logged before the consent event.
                // In the other path, the consent event comes before the activate-analytics event.
                analytics.trackEvent(this, CoreEventTag.GET_STARTED_1ST_USE_CLICK);
                trackUserConsent(analytics);
            }

            UiUtil.startActivityForResultQuietly(this, new Intent(TrackingUserConsentActivity.this,
                    FirstUseActivateAntispamActivity.class));
        }
        else if (consent) {
            Analytics analytics = Analytics.getInstance();
            trackUserConsent(analytics);
            analytics.trackEvent(this, CoreEventTag.ACTIVATE_ANALYTICS);
        }

        setResult(consent? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private static final int REQUEST_CODE_TRACKING_USER_CONSENT = 43;

    /**
     * Launches the screen for result with request code 43, so the caller's onActivityResult
     * receives it under that code.
     */
    public static void start(Activity activity, boolean comingFromFirstUse) {
        Intent intent = new Intent(activity, TrackingUserConsentActivity.class);
        intent.putExtra("COMING_FROM_FIRST_USE", comingFromFirstUse);
        activity.startActivityForResult(intent, REQUEST_CODE_TRACKING_USER_CONSENT);
    }

    private void trackUserConsent(Analytics analytics) {
        Bundle extras = new Bundle();
        // Always true, since this method is only called after the user agreed.
        extras.putBoolean("user_consent", true);
        analytics.trackEvent(this, CoreEventTag.TRACKING_USER_CONSENT, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_user_consent);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Intent intent = getIntent();

        this.comingFromFirstUse = intent.getBooleanExtra("COMING_FROM_FIRST_USE", false);

        TextView explanationsTV = findViewById(R.id.explanations_text);
        explanationsTV.setText(getString(R.string.tracking_user_consent_explanations, getString(R.string.app_name)));

        findViewById(R.id.tracking_user_consent_agree).setOnClickListener(clickListener);
        findViewById(R.id.tracking_user_consent_disagree).setOnClickListener(clickListener);

    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.TRACKING_USER_CONSENT;
    }
}

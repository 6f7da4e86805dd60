/*
 * Onboarding screen that introduces the antispam service; its texts depend on whether the feature
 * is enabled. With the feature off on Android Q or later it plays a timed preview. The preview's
 * frame task is posted on the application and reads and advances frameIndex and timerView through
 * the static accessors; onDestroy cancels it. Continue stores number-sending consent when none is
 * stored yet and starts the shared first-use flow, while the link opens the detailed explanations.
 */
package com.orange.phone.firstuse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.DialerApplication;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.DeviceInfo;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.LinkifiedTextView;

import java.util.HashMap;
import java.util.Map;

public class FirstUseActivateAntispamActivity extends FirstUseAbstractActivity implements View.OnClickListener {

    /**
     * Maps each frame position to its drawable and display time in milliseconds; one pass takes
     * 500+500+100+100+2000 = 3200 ms.
     */
    private static final Map<Integer, Pair<Integer, Long>> FRAME_DURATIONS = new HashMap<>();

    static {
        FRAME_DURATIONS.put(0, new Pair<>(R.drawable.firstuse_antispam_you_are_called, 500L));
        FRAME_DURATIONS.put(1, new Pair<>(R.drawable.firstuse_antispam_api_processing, 500L));
        FRAME_DURATIONS.put(2, new Pair<>(R.drawable.firstuse_antispam_prediction_check, 100L));
        FRAME_DURATIONS.put(3, new Pair<>(R.drawable.firstuse_antispam_filter_check, 100L));
        FRAME_DURATIONS.put(4, new Pair<>(R.drawable.firstuse_antispam_answer, 2000L));
    }

    private TextView timerView;
    /**
     * Index of the current preview frame, set from outside only through setFrameIndex.
     */
    private int frameIndex;

    /**
     * A single instance is kept so that onDestroy removes exactly the runnable that was posted.
     */
    private final Runnable frameUpdater = new AntispamRotationTask(this);

    private void openAntispamExplanations(View view) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.FIRST_USE_ACTIVATE_ANTISPAM_KNOW_MORE);
        UiUtil.startActivityForResultQuietly(this, new Intent(this, FirstUseAntispamExplanationsActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.FIRST_USE_ACTIVATE_ANTISPAM_CONTINUE);
        SendCorrespondentNumberManager sendCorrespondentNumberManager = SendCorrespondentNumberManager.getInstance(this);
        // Sending numbers is switched on only if no choice was stored before, so an earlier
        // explicit refusal is kept.
        if(!sendCorrespondentNumberManager.hasPermissionSetting()) {
            sendCorrespondentNumberManager.setSendPhoneNumbersPermitted(true);
        }
        checkOverlayThenStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firstuse_activate_antispam);

        View currentView = findViewById(R.id.dots_view);
        currentView.setFitsSystemWindows(true);

        TextView textview = (TextView) findViewById(R.id.first_use_checked_off_text);

        LinkifiedTextView know_more = (LinkifiedTextView) findViewById(R.id.first_use_antispam_explanation_link);

        // With the feature enabled, the screen uses the "on" text variants and shows no preview.
        if (AppHelper.isFeatureEnabled()) {
            TextView description = (TextView) findViewById(R.id.antispam_description);
            description.setText(getString(R.string.firstuse_antispam_desc_controled_onoff, getString(R.string.antispam_service_name)));

            textview.setText(getString(R.string.firstuse_checked_off_number_on, getString(R.string.antispam_service_name)));

            know_more.setUnderlinedText(getString(R.string.firstuse_antispam_explanation_link_on_2));
        } else {
            textview.setText(getString(R.string.firstuse_checked_off_number, getString(R.string.antispam_service_name)));

            know_more.setUnderlinedText(getString(R.string.firstuse_antispam_explanation_link));

            // Animated antispam preview from Android Q on
            if (DeviceUtils.isAtLeastQ()) {
                timerView = (TextView) findViewById(R.id.antispam_explanation_rotation_timer);
                timerView.setText(getString(R.string.firstuse_antispam_explanation_animation_timer, getString(R.string.antispam_service_name)));

                timerView.setVisibility(View.VISIBLE);

                // The first frame is posted after its own duration of 500 ms.
                DialerApplication.getInstance().postDelayed(frameUpdater, FRAME_DURATIONS.get(0).second);
            } else {
                // Before Android Q a static image is shown instead of the animation.
                findViewById(R.id.antispam_explanation_image).setVisibility(View.VISIBLE);
            }
        }

        // The explanations screen finishes this one on the way in and starts a fresh one on back.
        know_more.setOnClickListener(this::openAntispamExplanations);

        View previousButton = findViewById(R.id.first_use_antispam_explanation_continue);

        previousButton.setOnClickListener(this);

        DeviceInfo.update(this);
        DeviceInfo.update(this);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.FIRST_USE_ACTIVATE_ANTISPAM;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timerView is set only when the animation was started, so only then is a frame task still
        // pending; without this removal it would fire after the activity is destroyed.
        if (this.timerView != null) {
            DialerApplication.getInstance().removeCallbacks(this.frameUpdater);
        }
    }

    static int getFrameIndex(FirstUseActivateAntispamActivity firstUseActivateAntispamActivity) {
        return firstUseActivateAntispamActivity.frameIndex;
    }

    static TextView getTimerView(FirstUseActivateAntispamActivity firstUseActivateAntispamActivity) {
        return firstUseActivateAntispamActivity.timerView;
    }

    static void setFrameIndex(FirstUseActivateAntispamActivity firstUseActivateAntispamActivity, int frameIndex) {
        firstUseActivateAntispamActivity.frameIndex = frameIndex;
    }

    static Map<Integer, Pair<Integer, Long>> getFrameDurations() {
        return FRAME_DURATIONS;
    }
}

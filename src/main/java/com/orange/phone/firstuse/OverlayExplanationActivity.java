/*
 * Explains the overlay permission and leads to the main screen whatever the user does. Every exit
 * ends in launchMainAndFinish: a request that returns true, a result for request code 10039, the
 * skip link or back. That method starts DialtactsActivity flagged as coming from first use and
 * closes this screen's affinity.
 */
package com.orange.phone.firstuse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.spam.SpamProtectionActivity;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.LinkifiedTextView;

public class OverlayExplanationActivity extends ODActivity {

    /**
     * finishAffinity closes this activity and those below it in the task with the same affinity,
     * so going back from the main screen does not return to the first-use screens.
     */
    private void launchMainAndFinish() {
        Intent mainIntent = new Intent(this, DialtactsActivity.class);
        mainIntent.putExtra("IS_COMING_FROM_FIRST_USE", true);
        UiUtil.startActivityForResultQuietly(this, mainIntent);
        finishAffinity();
    }

    private void onCheckOverlayClick(View v) {
        // Moves on at once only when the request helper returns true; otherwise the screen stays
        // until another exit is taken.
        if (AppHelper.requestOverlayPermission(this)) {
            launchMainAndFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10039:
                // The launch is deferred through postDelayedAction rather than run immediately.
                SpamProtectionActivity.postDelayedAction(this, this::launchMainAndFinish);
                break;
            default:
                // Nothing to do here
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.overlay_explanation_activity);

        TextView tv = findViewById(R.id.title);
        tv.setText(getString(R.string.fui_overlay_explanation_title, getString(R.string.app_name)));
        findViewById(R.id.request_overlay_button).setOnClickListener(this::onCheckOverlayClick);

        TextView skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(this::onSkipClick);
        LinkifiedTextView linkSkipButton = findViewById(R.id.skip);
        linkSkipButton.setUnderlinedText(getString(R.string.fui_overlay_skip_link_text));
        linkSkipButton.setOnClickListener(this::onLinkClick);
    }

    private void onSkipClick(View v) {
        launchMainAndFinish();
    }

    private void onLinkClick(View v) {
        launchMainAndFinish();
    }

    /**
     * Launches the main screen instead of going back
     */
    @Override
    public void onBackPressed() {
        launchMainAndFinish();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.OVERLAY_EXPLANATION;
    }
}

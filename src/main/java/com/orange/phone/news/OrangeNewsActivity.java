/*
 * Shows a screen with two entry blocks: one opens the what's-new screen and the other opens the
 * did-you-know list, and each click also sends an analytics event. A shared preference flag in
 * DialerPreferences links the two paths. onWhatsNewClicked clears the flag, and onResume reads it
 * to show or hide the badge on the what's-new block, so the badge disappears once the user comes
 * back from that screen.
 */
package com.orange.phone.news;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.news.didyouknow.DidYouKnowActivity;
import com.orange.phone.news.whatsnew.WhatsNewActivity;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.util.UiUtil;

public class OrangeNewsActivity extends ODActivity {

    /**
     * Starts the screen before clearing the flag. Because onResume runs again on return, the badge
     * is already hidden by then. The check skips the write when the flag is already false.
     */
    private void onWhatsNewClicked(View view) {
        UiUtil.startActivitySafely(this, new Intent(this, WhatsNewActivity.class));

        Analytics.getInstance().trackEvent(this, CoreEventTag.SETTINGS_WHATS_NEW_CLICKED);

        // update shared preference
        DialerPreferences settings = DialerPreferences.getInstance();
        if (settings.shouldDisplayWhatsNewIcon()) {
            settings.setShouldDisplayWhatsNewIcon(false);
        }
    }

    private void onDidYouKnowClicked(View view) {
        UiUtil.startActivitySafely(this, new Intent(this, DidYouKnowActivity.class));

        Analytics.getInstance().trackEvent(this, CoreEventTag.SETTINGS_DID_YOU_KNOW_CLICKED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_orange_news);

        // The same bot name fills the placeholder in both the toolbar title and the explanation
        // text below.
        String botName = getString(R.string.beta_bot_name);
        setToolbarTitle(getString(R.string.orange_news_title, botName));
        setToolbarBackground(getColor(R.color.fragment_bg));
        setToolbarTextColor(getColor(R.color.on_board_title));

        View appBar = findViewById(R.id.app_bar_layout);
        // Zero elevation removes the app bar shadow, so it blends with the fragment background
        // colour set above.
        appBar.setElevation(0);

        // setForceDarkAllowed exists only from API 29, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appBar.setForceDarkAllowed(false);
        }

        TextView textView = findViewById(R.id.orange_text_info);
        textView.setText(getString(R.string.orange_news_explanation, botName));

        findViewById(R.id.orange_block_whats_new).setOnClickListener(this::onWhatsNewClicked);
        findViewById(R.id.orange_block_did_you_know).setOnClickListener(this::onDidYouKnowClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // show the badge only while the what's new flag is set
        View newBadge = findViewById(R.id.new_badge_whats_new);
        if (DialerPreferences.getInstance().shouldDisplayWhatsNewIcon()) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.ORANGE_NEWS;
    }
}

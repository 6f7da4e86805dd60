/*
 * Builds the did-you-know list. Each entry pairs a title and summary with the intent to launch and
 * the analytics event to send when tapped, and every entry is inflated into a row of one
 * container. Most entries open DidYouKnowSlideShowActivity at a given slide index. Those indices
 * must line up with the order in which that activity builds its slides, under the same
 * embedded-app and Oreo conditions. The emergency and launch-icon entries open other screens
 * directly, and several entries appear only for certain device or install states.
 */
package com.orange.phone.news.didyouknow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.AppUpdater;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.firstuse.LaunchIconTutorialActivity;
import com.orange.phone.onboarding.OnBoardingActivity;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DidYouKnowActivity extends ODActivity {

    /**
     * Sends the item's own analytics event, then starts its intent through UiUtil.
     */
    private void onItemClicked(DidYouKnowItem item, View view) {
        Analytics.getInstance().trackEvent(this, item.getEventTag());

        UiUtil.startActivitySafely(this, item.getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_did_you_know);
        setTitleResource(R.string.title_activity_did_you_know);

        LinearLayout container = (LinearLayout) findViewById(R.id.did_you_know_container);

        List<DidYouKnowItem> items = new ArrayList<>();
        items.add(new DidYouKnowItem(getString(R.string.did_you_know_block_number_title),
                getString(R.string.did_you_know_block_number_summary),
                DidYouKnowSlideShowActivity.createIntent(this, 0),
                CoreEventTag.SETTINGS_DID_YOU_KNOW_BLOCK_NUMBER_CLICKED));
        items.add(new DidYouKnowItem(getString(R.string.did_you_know_block_country_title),
                getString(R.string.did_you_know_block_country_summary),
                DidYouKnowSlideShowActivity.createIntent(this, 1),
                CoreEventTag.SETTINGS_DID_YOU_KNOW_BLOCK_COUNTRY_CLICKED));
        // slide index of the next item, must match the slide order of DidYouKnowSlideShowActivity
        int itemPosition = 2;
        // The overlay slide exists only when the app is not embedded, mirroring the slideshow, and
        // taking it shifts every later slide by one. Non-embedded gives overlay 2, floating button
        // 3, three dots 4, long press 5. Embedded gives floating button 2, three dots 3, long
        // press 4.
        if (!AppUpdater.isEmbedded(this)) {
            items.add(new DidYouKnowItem(getString(R.string.did_you_know_overlay_title),
                    getString(R.string.did_you_know_overlay_summary),
                    DidYouKnowSlideShowActivity.createIntent(this, 2),
                    CoreEventTag.SETTINGS_DID_YOU_KNOW_OVERLAY_CLICKED));
            itemPosition++;
        }
        // Post-increment passes the current slide index and advances it for the next slide entry.
        items.add(new DidYouKnowItem(getString(R.string.did_you_know_floating_button_title),
                getString(R.string.did_you_know_floating_button_summary),
                DidYouKnowSlideShowActivity.createIntent(this, itemPosition++),
                CoreEventTag.SETTINGS_DID_YOU_KNOW_FLOATING_CALL_BTN_CLICKED));
        // The emergency entry opens the main dialer with a flag extra instead of a slide, so
        // itemPosition is left unchanged.
        if (OnBoardingActivity.isEmergencyNumberSupported()) {
            Intent emergencyIntent = new Intent(this, DialtactsActivity.class);
            emergencyIntent.putExtra("DISPLAY_ONBOARDING", true);
            items.add(new DidYouKnowItem(getString(R.string.did_you_know_emergency_title),
                    getString(R.string.did_you_know_emergency_summary),
                    emergencyIntent,
                    CoreEventTag.SETTINGS_DID_YOU_KNOW_EMERGENCY_CLICKED));
        }
        items.add(new DidYouKnowItem(getString(R.string.did_you_know_three_dots_on_dial_pad_title),
                getString(R.string.did_you_know_three_dots_on_dial_pad_summary),
                DidYouKnowSlideShowActivity.createIntent(this, itemPosition++),
                CoreEventTag.SETTINGS_DID_YOU_KNOW_THREE_DOTS_ON_DIALPAD_CLICKED));
        // Added only on Oreo or later, the same condition under which the slideshow adds its last
        // slide.
        if (DeviceUtils.isAtLeastOreo()) {
            items.add(new DidYouKnowItem(getString(R.string.did_you_know_long_press_on_launcher_title),
                    getString(R.string.did_you_know_long_press_on_launcher_summary),
                    DidYouKnowSlideShowActivity.createIntent(this, itemPosition++),
                    CoreEventTag.SETTINGS_DID_YOU_KNOW_LONG_PRESS_ON_LAUNCH_ICON_CLICKED));
        }
        // Launch-icon placement is a separate tutorial screen, listed only for non-embedded
        // installs like the overlay entry.
        if (!AppUpdater.isEmbedded(this)) {
            items.add(new DidYouKnowItem(getString(R.string.did_you_know_launch_icon_title),
                    getString(R.string.did_you_know_launch_icon_summary),
                    new Intent(this, LaunchIconTutorialActivity.class),
                    CoreEventTag.SETTINGS_DID_YOU_KNOW_LAUNCH_ICON_PLACEMENT_CLICKED));
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Rows are added in list order, so the on-screen order is the insertion order above, and
        // each listener captures its own item.
        for (final DidYouKnowItem item : items) {
            // Passing false keeps inflate from attaching the row at once; addView below attaches
            // it after its texts and listener are set.
            View view = inflater.inflate(R.layout.did_you_know_item, container, false);
            ((TextView) view.findViewById(R.id.did_you_know_item_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.did_you_know_item_summary)).setText(item.getSummary());

            view.setOnClickListener(clickedView -> onItemClicked(item, clickedView));

            container.addView(view);
        }
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.DID_YOU_KNOW;
    }

}

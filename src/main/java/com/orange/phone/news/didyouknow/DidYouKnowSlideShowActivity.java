/*
 * Hosts a swipeable slideshow of did-you-know tips. onCreate fills the slides list with SlideData
 * entries, each naming an image, a title and summary resource, summary placeholders, an optional
 * intent into DialtactsActivity and a display event. It then attaches a pager adapter and a page
 * listener, which read that list through the package-level getSlides and onSlideSelected hooks.
 * The caller picks the starting slide with the EXTRA_SELECTED_PAGE extra built by createIntent,
 * and each selected slide is reported to analytics.
 */
package com.orange.phone.news.didyouknow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.orange.phone.AppUpdater;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.ODFragmentActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DidYouKnowSlideShowActivity extends ODFragmentActivity {

    /**
     * Raw list of SlideData whose order defines the slide indices callers pass to createIntent. It
     * must be complete before the adapter is created, since getCount reads its size.
     */
    private final List slides = new ArrayList();

    /**
     * Builds the launch intent. selectedPage is a zero-based slide index, checked against the
     * slide count only when onCreate reads it.
     */
    public static Intent createIntent(Context context, int selectedPage) {
        Intent intent = new Intent(context, DidYouKnowSlideShowActivity.class);
        intent.putExtra("EXTRA_SELECTED_PAGE", selectedPage);
        return intent;
    }

    /**
     * Opens the main dialer with ACTION_VIEW and a boolean extra, keyed by the given menu name and
     * set to true, such as "blocking" for the number-blocking slide.
     */
    private Intent createDialtactsIntent(String menuName) {
        Intent intent = new Intent(this, DialtactsActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(menuName, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_did_you_know_slide_show);

        ArrayList placeholdersOne = new ArrayList();
        placeholdersOne.add(R.string.did_you_know_block_number_slide2_part1);
        placeholdersOne.add(R.string.did_you_know_block_number_slide2_part2);
        placeholdersOne.add(R.string.did_you_know_block_number_slide2_part3);
        placeholdersOne.add(R.string.did_you_know_block_number_slide2_part4);
        placeholdersOne.add(R.string.did_you_know_block_number_slide2_part5);
        placeholdersOne.add(R.string.did_you_know_block_number_slide2_part6);
        placeholdersOne.add(R.string.did_you_know_block_number_slide2_part7);
        slides.add(new SlideData(R.drawable.ic_block_number,
                R.string.did_you_know_block_number_title,
                R.string.did_you_know_block_number_slide2,
                placeholdersOne,
                createDialtactsIntent("blocking"),
                CoreEventTag.SETTINGS_DID_YOU_KNOW_BLOCK_NUMBER_DISPLAYED));

        ArrayList placeholderTwo = new ArrayList();
        placeholderTwo.add(-54654);
        placeholderTwo.add(R.string.did_you_know_block_country_slide2_part2);
        slides.add(new SlideData(R.drawable.ic_block_country_code,
                R.string.did_you_know_block_country_title,
                R.string.did_you_know_block_country_slide1,
                placeholderTwo,
                createDialtactsIntent("block_country"),
                CoreEventTag.SETTINGS_DID_YOU_KNOW_BLOCK_COUNTRY_DISPLAYED));
        // The overlay slide is included only for non-embedded installs; when it is absent, every
        // later slide moves down one index.
        if (!AppUpdater.isEmbedded(this)) {
            ArrayList placeholderThree = new ArrayList();
            placeholderThree.add(R.string.did_you_know_block_country_slide2_part2);
            placeholderThree.add(-54654);
            slides.add(new SlideData(R.drawable.ic_overlay,
                    R.string.did_you_know_overlay_title,
                    R.string.did_you_know_overlay_slide2,
                    placeholderThree,
                    createDialtactsIntent("overlay"),
                    CoreEventTag.SETTINGS_DID_YOU_KNOW_OVERLAY_DISPLAYED));
        }
        ArrayList placeholdersFour = new ArrayList();
        placeholdersFour.add(R.string.did_you_know_block_country_slide2_part2);
        slides.add(new SlideData(R.drawable.ic_floating_call_button,
                R.string.did_you_know_floating_button_title,
                R.string.did_you_know_floating_button_slide1,
                placeholdersFour,
                createDialtactsIntent("floating_call_btn"),
                CoreEventTag.SETTINGS_DID_YOU_KNOW_FLOATING_CALL_BTN_DISPLAYED));
        // This slide has no placeholders and no intent, so the adapter hands its fragment an empty
        // list and a null intent.
        slides.add(new SlideData(R.drawable.ic_long_press_on_dial_pad,
                R.string.did_you_know_three_dots_on_dial_pad_title,
                R.string.did_you_know_three_dots_on_dial_pad_slide1,
                new ArrayList(),
                null,
                CoreEventTag.SETTINGS_DID_YOU_KNOW_THREE_DOTS_ON_DIALPAD_DISPLAYED));
        // Added only on Oreo or later and always last, so its index depends on whether the overlay
        // slide exists.
        if (DeviceUtils.isAtLeastOreo()) {
            ArrayList placeholdersFive = new ArrayList();
            placeholdersFive.add(-54654);
            slides.add(new SlideData(R.drawable.ic_long_press_on_icon,
                    R.string.did_you_know_long_press_on_launcher_title,
                    R.string.did_you_know_long_press_on_launcher_slide1,
                    placeholdersFive,
                    null,
                    CoreEventTag.SETTINGS_DID_YOU_KNOW_LONG_PRESS_ON_LAUNCH_ICON_DISPLAYED));
        }

        ViewPager pager = (ViewPager) findViewById(R.id.slide_show_pager);
        pager.setAdapter(new SlidePagerAdapter(this, getSupportFragmentManager()));
        pager.addOnPageChangeListener(new PageChangeListener(this));

        Intent intent = getIntent();
        // Without the extra, the pager starts at the first slide and nothing is tracked until the
        // user swipes.
        if (intent.hasExtra("EXTRA_SELECTED_PAGE")) {
            int selectedPage = intent.getIntExtra("EXTRA_SELECTED_PAGE", 0);
            // An index outside 0 to size minus one is ignored, which leaves the first slide
            // showing.
            if (selectedPage >= 0 && selectedPage < slides.size()) {
                pager.setCurrentItem(selectedPage);
            }
            // the first page is already current, so no page change is reported for it
            if (selectedPage == 0) {
                trackSlide(0);
            }
        }
    }

    /**
     * These static hooks give the package-private adapter and listener access to the private
     * slides list and to trackSlide.
     */
    static List getSlides(DidYouKnowSlideShowActivity activity) {
        return activity.slides;
    }

    static void onSlideSelected(DidYouKnowSlideShowActivity activity, int position) {
        activity.trackSlide(position);
    }

    /**
     * Looks up the slide at the given position and sends its display event. Positions come from
     * the pager or the range-checked extra, so they fall within the list.
     */
    private void trackSlide(int selectedPage) {
        Analytics.getInstance().trackEvent(this, ((SlideData) slides.get(selectedPage)).getEventTag());
    }
}

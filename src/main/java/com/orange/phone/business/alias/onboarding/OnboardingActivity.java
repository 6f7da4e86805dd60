/*
 * Shows three onboarding pages in a ViewPager with tab dots and previous, next and done buttons.
 * setupPager fills the page list, attaches the adapter and registers a listener that records
 * currentPage and refreshes the buttons. setupButtons must run after it because updateButtons
 * reads pages.size(). Done returns RESULT_OK to the activity that called start.
 */
package com.orange.phone.business.alias.onboarding;

import resources.Colors;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;

import pages.OnboardingPage;
import pages.OnboardingPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orange.phone.ODNoThemedActivity;
import com.orange.phone.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/** Show onboarding pages */
public class OnboardingActivity extends ODNoThemedActivity {
    private List<OnboardingPage> pages;
    private ViewPager viewPager;
    private View previousButton;
    private View nextButton;

    /**
     * Index of the visible page; after setup it changes only in onPageSelected, and the previous
     * and next buttons read it.
     */
    private int currentPage;

    public OnboardingActivity() {
        pages = new ArrayList<>();
        currentPage = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_onboarding);

        setupPager();

        setupButtons();

        findViewById(Ids.onboarding_done)
                .setOnClickListener(v -> onDoneClicked(v));
    }


    private void onDoneClicked(View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onPreviousClicked(View view) {
        // Moves one page back with a smooth scroll; the button is hidden on page 0.
        viewPager.setCurrentItem(currentPage - 1, true);
    }


    private void onNextClicked(View view) {
        viewPager.setCurrentItem(currentPage + 1, true);
    }

    private void updateButtons(int newPosition) {
        // Previous is shown on every page but the first.
        previousButton.setVisibility((newPosition > 0) ? View.VISIBLE : View.GONE);
        // With three pages, next disappears at position 2, because 2 >= 3 - 1.
        nextButton.setVisibility((newPosition >= pages.size() - 1) ? View.GONE : View.VISIBLE);
    }

    private void setupButtons() {
        this.previousButton = findViewById(Ids.onboarding_previous);
        this.nextButton = findViewById(Ids.onboarding_next);

        // The initial state matches page 0: previous is hidden and next is visible.
        updateButtons(0);

        previousButton.setOnClickListener( v -> onPreviousClicked(v));
        nextButton.setOnClickListener(v -> onNextClicked(v));
    }

    private void setupPager() {
        currentPage = 0;
        viewPager = (ViewPager) findViewById(Ids.onboarding_pager);
        pages.add(new OnboardingPage(Colors.onboarding_page1_color, Drawables.onboarding_page1_image, Strings.onboarding_page1_text));
        pages.add(new OnboardingPage(Colors.onboarding_page2_color, Drawables.onboarding_page2_image, Strings.onboarding_page2_text));
        pages.add(new OnboardingPage(Colors.onboarding_page3_color, Drawables.onboarding_page3_image, Strings.onboarding_page3_text));
        // The adapter gets the list after all three pages have been added.
        viewPager.setAdapter(new OnboardingPagerAdapter(this, pages));
        TabLayout tabLayout = findViewById(Ids.onboarding_tabs);

        // The tabs follow the pager and update when the adapter's contents change.
        tabLayout.setupWithViewPager(viewPager, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeping currentPage in step with swipes means the buttons step from the page the
                // user actually sees.
                currentPage = i;
                updateButtons(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public static void start(Activity context) {
        // The caller receives the done result in onActivityResult with request code 5985.
        ActivityLauncher.startForResult(context, new Intent(context, OnboardingActivity.class), 5985);
    }
}

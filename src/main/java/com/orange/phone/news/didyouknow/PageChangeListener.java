/*
 * Forwards each pager page selection to the slideshow activity, which sends that slide's display
 * event; scroll callbacks are ignored.
 */
package com.orange.phone.news.didyouknow;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final DidYouKnowSlideShowActivity activity;

    PageChangeListener(DidYouKnowSlideShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        DidYouKnowSlideShowActivity.onSlideSelected(this.activity, position);
    }
}

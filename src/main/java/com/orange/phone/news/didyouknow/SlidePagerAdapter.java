/*
 * Feeds the slideshow pager by creating one SlideShowFragment per position from the activity's
 * slides list. Each fragment receives its slide's fields as arguments under fixed keys. The count
 * is read from the live list on every call.
 */
package com.orange.phone.news.didyouknow;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import slideshow.SlideShowFragment;

class SlidePagerAdapter extends FragmentStatePagerAdapter {

    final DidYouKnowSlideShowActivity activity;

    SlidePagerAdapter(DidYouKnowSlideShowActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return DidYouKnowSlideShowActivity.getSlides(this.activity).size();
    }

    @Override
    public Fragment getItem(int position) {
        // Passing slide data as arguments lets the fragment be rebuilt from the same bundle when
        // the state adapter recreates it.
        SlideShowFragment slideShowFragment = new SlideShowFragment();
        Bundle args = new Bundle();
        SlideData slideData = (SlideData) DidYouKnowSlideShowActivity.getSlides(this.activity).get(position);
        args.putInt("SLIDE_SHOW_IMAGE_ARG", slideData.getImageRes());
        args.putInt("SLIDE_SHOW_TEXT_TITLE_ARG", slideData.getTitleRes());
        args.putInt("SLIDE_SHOW_TEXT_SUMMARY_ARG", slideData.getSummaryRes());
        args.putIntegerArrayList("SLIDE_SHOW_TEXT_SUMMARY_PLACEHOLDER_LIST_ARG", slideData.getPlaceholders());
        // Slides without a target store a null intent here.
        args.putParcelable("SLIDE_SHOW_INTENT_ARG", slideData.getIntent());
        slideShowFragment.setArguments(args);
        return slideShowFragment;
    }
}

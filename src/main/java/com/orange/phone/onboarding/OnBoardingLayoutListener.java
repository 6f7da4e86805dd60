/*
 * This global-layout callback hands the activity, view and circle to
 * SingleOnboardingStepActivity.runReveal as soon as the group's view tree reports a layout pass.
 */
package com.orange.phone.onboarding;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

// Runs the reveal once, after the group has been laid out
class OnBoardingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SingleOnboardingStepActivity activity;
    final ViewGroup group;
    final OnBoardingAnimatedCircle circle;
    final View view;
    OnBoardingLayoutListener(SingleOnboardingStepActivity a, ViewGroup g,
                           View v, OnBoardingAnimatedCircle c) {
        activity = a;
        group = g;
        view = v;
        circle = c;
    }

    @Override
    public void onGlobalLayout() {
        // The listener unregisters itself before the reveal runs, so later layout passes,
        // including any that the reveal itself causes, never start the reveal a second time.
        group.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        SingleOnboardingStepActivity.runReveal(activity, view, circle);
    }
}

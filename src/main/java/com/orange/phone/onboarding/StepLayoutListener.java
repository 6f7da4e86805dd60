/*
 * A one-shot global layout listener that starts a step's animation once the step's root has been
 * laid out.
 */
package com.orange.phone.onboarding;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class StepLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewGroup layoutGroup;
    final OnBoardingStep step;
    final OnBoardingActivity activity;

    StepLayoutListener(OnBoardingActivity activity, ViewGroup layoutGroup, OnBoardingStep step) {
        this.activity = activity;
        this.layoutGroup = layoutGroup;
        this.step = step;
    }

    @Override
    public void onGlobalLayout() {
        // It removes itself first, so later layout passes, including those the animation causes,
        // do not start it again.
        layoutGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        OnBoardingActivity.runStepAnimation(activity, step);
    }
}

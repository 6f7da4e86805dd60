/*
 * Each time an Animator this listener is attached to ends, it restarts the circle by calling
 * playCircleAnimation, the same reaction as OnBoardingCircleEndListener but for the single-step
 * activity.
 */
package com.orange.phone.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SingleOnboardingCircleListener extends AnimatorListenerAdapter {
    final SingleOnboardingStepActivity activity;
    final OnBoardingAnimatedCircle circle;
    SingleOnboardingCircleListener(SingleOnboardingStepActivity activity, OnBoardingAnimatedCircle circle) {
        this.activity = activity;
        this.circle = circle;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        circle.playCircleAnimation();
    }
}

/*
 * Each time an Animator this listener is attached to finishes, it calls playCircleAnimation on the
 * stored circle, so the circle animation starts again after every end.
 */
package com.orange.phone.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class OnBoardingCircleEndListener extends AnimatorListenerAdapter {
    final OnBoardingActivity activity;
    final OnBoardingAnimatedCircle circle;
    OnBoardingCircleEndListener(OnBoardingActivity activity, OnBoardingAnimatedCircle circle) {
        this.activity = activity;
        this.circle = circle;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        circle.playCircleAnimation();
    }
}

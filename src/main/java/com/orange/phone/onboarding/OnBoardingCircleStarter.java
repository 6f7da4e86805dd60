/*
 * When the view Animation this listener watches ends, it starts the circle's enter animation
 * through the static OnBoardingAnimatedCircle.playEnterAnimation. It passes the circle, the
 * animated view, the virtual-buttons view and 800 as the last argument.
 */
package com.orange.phone.onboarding;

import android.view.View;
import android.view.animation.Animation;

import app.animation.AnimationEndListener;

class OnBoardingCircleStarter extends AnimationEndListener {
    final OnBoardingAnimatedCircle circle;
    final View virtualButtons;
    final View view;
    OnBoardingCircleStarter(OnBoardingAnimatedCircle circle, View view, View virtualButtons) {
        this.circle = circle;
        this.view = view;
        this.virtualButtons = virtualButtons;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        OnBoardingAnimatedCircle.playEnterAnimation(circle, view, virtualButtons, 800);
    }
}

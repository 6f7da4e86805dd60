/*
 * When the view Animation this listener watches ends, it makes both the layout and the view
 * visible and then starts the stored Animator.
 */
package com.orange.phone.onboarding;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import app.animation.AnimationEndListener;

class OnBoardingRevealListener extends AnimationEndListener {
    final OnBoardingActivity activity;
    final Animator animator;
    final LinearLayout layout;
    final View view;
    OnBoardingRevealListener(OnBoardingActivity activity, LinearLayout layout, View view, Animator animator) {
        this.activity = activity;
        this.layout = layout;
        this.view = view;
        this.animator = animator;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // Visibility is set before start() is called, so the Animator's first frame is drawn on
        // views that are already visible rather than on views still in their earlier state.
        layout.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        animator.start();
    }
}

/*
 * Animates a view's height: each frame of an integer ValueAnimator becomes the view's layout
 * height.
 */
package com.orange.essentials.otb.ui.utils;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

class HeightAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    final ViewHelper helper;
    final View view;

    @Override
    @TargetApi(11)
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Integer values, as from ValueAnimator.ofInt; a value of any
        // other type fails this cast.
        int i = ((Integer)animator.getAnimatedValue()).intValue();
        ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        layoutparams.height = i;
        // Reassigning the params makes the view request a new layout at the new height.
        view.setLayoutParams(layoutparams);
    }

    HeightAnimationListener(ViewHelper helper, View view) {
        this.helper = helper;
        this.view = view;
    }
}

/*
 * Removes a view from the layout when the animation it listens to ends; the other three callbacks
 * do nothing.
 */
package com.orange.essentials.otb.ui.utils;

import android.animation.Animator;
import android.view.View;

class HideOnAnimationEndListener implements Animator.AnimatorListener {
    final ViewHelper helper;
    final View view;

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // 8 is View.GONE, so the view is hidden and takes no space in the layout.
        view.setVisibility(8);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    HideOnAnimationEndListener(ViewHelper helper, View view) {
        this.helper = helper;
        this.view = view;
    }
}

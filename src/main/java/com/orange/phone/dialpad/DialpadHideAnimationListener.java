/*
 * Animation callbacks for hiding the dialpad. At the start they hide whichever call and SIM button
 * helpers exist and show the voicemail button helper with show(300). At the end they set the
 * animated container to GONE and its elevation to zero.
 */
package com.orange.phone.dialpad;

import android.view.View;
import android.view.animation.Animation;

class DialpadHideAnimationListener implements Animation.AnimationListener {
    final DialpadActivity activity;

    DialpadHideAnimationListener(DialpadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The container is hidden only at the end so it stays on screen while the animation plays.
        // The zero elevation undoes the 1.0 set by DialpadShowAnimationListener.
        DialpadActivity.getAnimatedContainer(activity).setVisibility(View.GONE);
        DialpadActivity.getAnimatedContainer(activity).setElevation(0.0F);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (DialpadActivity.getCallButtonHelper(activity) != null) {
            DialpadActivity.getCallButtonHelper(activity).hide();
        }

        if (DialpadActivity.getSim1ButtonHelper(activity) != null) {
            DialpadActivity.getSim1ButtonHelper(activity).hide();
        }
        if (DialpadActivity.getSim2ButtonHelper(activity) != null) {
            DialpadActivity.getSim2ButtonHelper(activity).hide();
        }
        DialpadActivity.getVoicemailButtonHelper(activity).show(300);
    }
}

/*
 * Animation callbacks for showing the dialpad, the reverse of DialpadHideAnimationListener. At the
 * start the container becomes VISIBLE with elevation 1.0, any call and SIM button helpers present
 * are shown with show(300), and the voicemail helper is hidden. At the end the activity refreshes
 * the call button state.
 */
package com.orange.phone.dialpad;

import android.view.View;
import android.view.animation.Animation;

class DialpadShowAnimationListener implements Animation.AnimationListener {
    final DialpadActivity activity;

    DialpadShowAnimationListener(DialpadActivity dialpadActivity) {
        this.activity = dialpadActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.updateCallButtonState();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The container has to be visible before the animation runs, or the animation would not be
        // seen.
        DialpadActivity.getAnimatedContainer(activity).setVisibility(View.VISIBLE);
        DialpadActivity.getAnimatedContainer(activity).setElevation(1.0F);
        if (DialpadActivity.getCallButtonHelper(activity) != null) {
            DialpadActivity.getCallButtonHelper(activity).show(300);
        }

        if (DialpadActivity.getSim1ButtonHelper(activity) != null) {
            DialpadActivity.getSim1ButtonHelper(activity).show(300);
        }
        if (DialpadActivity.getSim2ButtonHelper(activity) != null) {
            DialpadActivity.getSim2ButtonHelper(activity).show(300);
        }
        DialpadActivity.getVoicemailButtonHelper(activity).hide();
    }
}

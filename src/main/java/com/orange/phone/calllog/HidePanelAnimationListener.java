/*
 * Finishes collapsing a voicemail row when its hide animation ends. The expanded container is
 * hidden, and the collapsed container is shown, replays the holder's show animation and becomes
 * clickable again.
 */
package com.orange.phone.calllog;

import app.animation.AnimationEndListener;

import android.view.View;
import android.view.animation.Animation;

class HidePanelAnimationListener extends AnimationEndListener {

    final VoicemailViewHolder holder;

    HidePanelAnimationListener(VoicemailViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        VoicemailViewHolder.getExpandedContainer(holder).setVisibility(View.GONE);
        VoicemailViewHolder.getCollapsedContainer(holder).setVisibility(View.VISIBLE);
        // Clearing first drops any animation still attached, so the show animation starts fresh.
        VoicemailViewHolder.getCollapsedContainer(holder).clearAnimation();
        VoicemailViewHolder.getCollapsedContainer(holder).startAnimation(VoicemailViewHolder.getShowAnimation(holder));
        VoicemailViewHolder.getCollapsedContainer(holder).setClickable(true);
    }
}

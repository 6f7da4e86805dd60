/*
 * Finishes expanding a voicemail row when the hide animation that showDetails runs on the
 * collapsed container ends. It hides the collapsed view and sets the play row according to whether
 * the call is transcribable. It then shows the expanded container with the show animation and
 * makes the action row clickable again.
 */
package com.orange.phone.calllog;

import app.animation.AnimationEndListener;

import android.view.View;
import android.view.animation.Animation;

class ShowPanelAnimationListener extends AnimationEndListener {

    final VoicemailViewHolder holder;

    ShowPanelAnimationListener(VoicemailViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        VoicemailViewHolder.getCollapsedContainer(holder).setVisibility(View.GONE);

        // A voicemail that is not transcribable keeps the play row hidden and ignores both taps
        // and long presses on it.
        if (!holder.getCallData().isTranscribable()) {
            holder.playButtonRow.setVisibility(View.GONE);
            holder.playButtonRow.setClickable(false);
            holder.playButtonRow.setLongClickable(false);
        } else {
            holder.playButtonRow.setVisibility(View.VISIBLE);
            holder.playButtonRow.clearAnimation();
            holder.playButtonRow.setClickable(true);
            holder.playButtonRow.setLongClickable(true);
        }

        VoicemailViewHolder.getExpandedContainer(holder).setVisibility(View.VISIBLE);
        VoicemailViewHolder.getExpandedContainer(holder).clearAnimation();
        VoicemailViewHolder.getExpandedContainer(holder).startAnimation(VoicemailViewHolder.getShowAnimation(holder));
        holder.actionRow.setClickable(true);
    }
}

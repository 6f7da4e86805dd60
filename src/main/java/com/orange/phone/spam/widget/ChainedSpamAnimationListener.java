/*
 * Extends the base selection-end handling: after the other choices are hidden and the description
 * is announced, it fades in the subheader if the layout has one and starts the overlay icon's
 * slide-in. It is attached to the fade-out animation in CallSpamReportView.animateSelection.
 */
package com.orange.phone.spam.widget;

import android.view.animation.Animation;

import com.orange.phone.spam.SpamTypeEnum;

/**
 * Custom animation listener for {@link Animation}
 */
class ChainedSpamAnimationListener extends SpamAnimationListener {

    final CallSpamReportView reportView;
    final Animation fadeIn;
    final Animation overlayAnimation;

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);

        if (CallSpamReportView.getSubheaderLabel(reportView) != null) {
            CallSpamReportView.getSubheaderLabel(reportView).startAnimation(fadeIn);
        }
        // The overlay icon is required here, unlike the subheader, which is checked for null.
        CallSpamReportView.getOverlayIcon(reportView).startAnimation(overlayAnimation);

    }

    ChainedSpamAnimationListener(CallSpamReportView reportView, SpamTypeEnum spamType, Animation fadeIn, Animation overlayAnimation) {
        super(reportView, spamType);
        this.reportView = reportView;
        this.fadeIn = fadeIn;
        this.overlayAnimation = overlayAnimation;
    }
}

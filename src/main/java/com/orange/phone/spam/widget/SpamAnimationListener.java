/*
 * Runs when the fade-out of a spam type selection ends. It blanks the header, hides the two
 * unchosen icons and clears their labels, and disables interaction on the chosen icon. It then
 * sets and announces an accessibility description built from the chosen label. It reaches the
 * report view's children only through CallSpamReportView's static accessors.
 */
package com.orange.phone.spam.widget;

import android.view.View;
import android.view.animation.Animation;

import com.orange.phone.R;
import com.orange.phone.spam.SpamTypeEnum;

/**
 * Custom animation listener for {@link Animation}
 */
class SpamAnimationListener implements Animation.AnimationListener  {

    final CallSpamReportView reportView;
    /**
     * The type the user chose; it decides which two options are hidden.
     */
    SpamTypeEnum spamType;

    SpamAnimationListener(CallSpamReportView reportView, SpamTypeEnum spamType) {
        this.reportView = reportView;
        this.spamType = spamType;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The header is optional in the layout, while every icon and label used below is required.
        if (CallSpamReportView.getHeaderLabel(reportView) != null) {
            CallSpamReportView.getHeaderLabel(reportView).setText("");
        }
        String label = "";

        switch (spamType) {
            case SCAM:
                // INVISIBLE keeps the space the views occupy, so hiding them does not move the
                // chosen icon from where its slide ended.
                CallSpamReportView.getTelemarketingIcon(reportView).setVisibility(View.INVISIBLE);
                CallSpamReportView.getTelemarketingLabel(reportView).setText("");
                CallSpamReportView.getAcceptableIcon(reportView).setVisibility(View.INVISIBLE);
                CallSpamReportView.getAcceptableLabel(reportView).setText("");
                label = CallSpamReportView.getScamLabel(reportView).getText().toString();
                // Interaction is disabled only now, so the chosen icon stays focusable for
                // accessibility until the animation completes.
                CallSpamReportView.disableInteractionOf(reportView, CallSpamReportView.getScamIcon(reportView));
                break;
            case TELEMARKETING:
                CallSpamReportView.getScamIcon(reportView).setVisibility(View.INVISIBLE);
                CallSpamReportView.getScamLabel(reportView).setText("");
                CallSpamReportView.getAcceptableIcon(reportView).setVisibility(View.INVISIBLE);
                CallSpamReportView.getAcceptableLabel(reportView).setText("");
                label = CallSpamReportView.getTelemarketingLabel(reportView).getText().toString();
                CallSpamReportView.disableInteractionOf(reportView, CallSpamReportView.getTelemarketingIcon(reportView));
                break;
            case ACCEPTABLE:
                CallSpamReportView.getScamIcon(reportView).setVisibility(View.INVISIBLE);
                CallSpamReportView.getScamLabel(reportView).setText("");
                CallSpamReportView.getTelemarketingIcon(reportView).setVisibility(View.INVISIBLE);
                CallSpamReportView.getTelemarketingLabel(reportView).setText("");
                label = CallSpamReportView.getAcceptableLabel(reportView).getText().toString();
                CallSpamReportView.disableInteractionOf(reportView, CallSpamReportView.getAcceptableIcon(reportView));
                break;
        }
        // The chosen label is read before anything clears it, because only the unchosen labels are
        // blanked; the description is both set on the view and spoken at once.
        String description = reportView.getContext().getString(R.string.spam_report_sending, label);
        reportView.setContentDescription(description);
        reportView.announceForAccessibility(description);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

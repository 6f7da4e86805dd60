/*
 * One-shot layout listener for ContactCardActivity: after the first global layout it unregisters
 * itself, peeks the sheet in portrait or hides it otherwise, then starts the call button bounce,
 * passing whether the reminder bubble is enabled.
 */
package com.orange.phone.contact.contactcard;

import android.content.res.Configuration;
import android.view.ViewTreeObserver;

class ContactCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ContactCardActivity mActivity;

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not show or hide the sheet again.
        ContactCardActivity.getSheetLayout(mActivity).getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        if (mActivity
                .getResources()
                .getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT) {
            ContactCardActivity.getSheetLayout(mActivity).peekSheet();
        } else {
            ContactCardActivity.getSheetLayout(mActivity).hideSheet();
        }
        ContactCardActivity.getCallButton(mActivity).animateBouncingViewAndShadow(ContactCardActivity
                .isReminderBubbleEnabled(mActivity));
    }

    ContactCardLayoutListener(ContactCardActivity activity) {
        mActivity = activity;
    }
}

/*
 * Handles a hold click: it reports the action to ConferenceManagerFragment, then toggles hold on
 * the controller. The clicked view's tag is not read.
 */
package com.orange.incallui;

import android.view.View;

class HoldClickListener implements View.OnClickListener {
    final ConferenceManagerFragment owner;

    HoldClickListener(ConferenceManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ConferenceManagerFragment.onActionClicked();
        CallButtonController.getInstance().toggleHold();
    }
}

/*
 * Handles a click on an end-call control. It reads the call id from the clicked view's tag, tells
 * ConferenceManagerFragment through its static onActionClicked, then ends that call through the
 * shared CallButtonController.
 */
package com.orange.incallui;

import android.view.View;

class EndCallClickListener implements View.OnClickListener {
    final ConferenceManagerFragment owner;

    EndCallClickListener(ConferenceManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String callId = (String) v.getTag();
        ConferenceManagerFragment.onActionClicked();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("endCallViewClicked() for call : ");
        stringBuilder.append(callId);
        CallButtonController.getInstance().endCall(callId);
    }
}

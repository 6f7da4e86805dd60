/*
 * Handles a merge click. It reads the call id from the clicked view's tag, tells
 * ConferenceManagerFragment through its static onActionClicked, then asks the shared
 * CallButtonController to merge that call into the conference.
 */
package com.orange.incallui;

import android.view.View;

class MergeToConferenceClickListener implements View.OnClickListener {
    final ConferenceManagerFragment owner;

    MergeToConferenceClickListener(ConferenceManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String callId = (String) v.getTag();
        ConferenceManagerFragment.onActionClicked();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mergeToConferenceClicked() for call : ");
        stringBuilder.append(callId);
        CallButtonController.getInstance().mergeToConference(callId);
    }
}

/*
 * Opens the activity's phone selection dialog on click, but only when there is at least one phone
 * entry to choose from.
 */
package com.orange.phone.suggestedcalls;

import android.view.View;

class SuggestionClickListener implements View.OnClickListener {

    final CreateCallReminderActivity activity;

    @Override
    public void onClick(View v) {
        if (!CreateCallReminderActivity.getPhoneDataList(activity).isEmpty()) {
            CreateCallReminderActivity.openPhoneDialog(activity);
        }
    }

    SuggestionClickListener(CreateCallReminderActivity activity) {
        this.activity = activity;
    }
}

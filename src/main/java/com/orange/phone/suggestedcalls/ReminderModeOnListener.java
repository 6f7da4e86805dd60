/*
 * Switches the reminder screen to a relative delay when its control becomes checked. It checks the
 * delay radio, enables the duration buttons with the first one preselected and resets the date and
 * time. It then strips the date and time rows of click listeners, focus and selection so they
 * cannot be edited.
 */
package com.orange.phone.suggestedcalls;

import android.widget.CompoundButton;

class ReminderModeOnListener implements CompoundButton.OnCheckedChangeListener {

    final CreateCallReminderActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean toggled) {
        if (toggled) {
            CreateCallReminderActivity.getDateRadio(activity).setChecked(false);
            CreateCallReminderActivity.getDelayRadio(activity).setChecked(true);
            // reactivate the buttons
            CreateCallReminderActivity.enableButtons(activity);

            // select first option by default
            CreateCallReminderActivity.getDurationButtons(activity)[0].getButton().setActivated(true);
            // Preselecting index 0 gives SaveReminderClickListener an activated duration; that
            // listener also falls back to index 0 when none is found.
            CreateCallReminderActivity.getDurationButtons(activity)[0].getButton().setSelected(true);

            // reset date
            CreateCallReminderActivity.resetDateTime(activity);

            // clean listeners and isSelected for date and time layouts
            CreateCallReminderActivity.getDateLayout(activity).setOnClickListener(null);
            CreateCallReminderActivity.getDateLayout(activity).setFocusable(false);
            CreateCallReminderActivity.getDateLayout(activity).setSelected(false);
            CreateCallReminderActivity.getTimeLayout(activity).setOnClickListener(null);
            CreateCallReminderActivity.getTimeLayout(activity).setFocusable(false);
            CreateCallReminderActivity.getTimeLayout(activity).setSelected(false);
        }
    }

    ReminderModeOnListener(CreateCallReminderActivity activity) {
        this.activity = activity;
    }
}

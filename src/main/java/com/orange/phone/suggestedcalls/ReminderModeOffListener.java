/*
 * Switches the reminder screen to an exact date and time when its control becomes checked. It
 * checks the date radio and unchecks the delay radio, resets date and time to now, and makes the
 * date and time rows clickable, focusable and selected again. It also resets the duration buttons
 * and disables them.
 */
package com.orange.phone.suggestedcalls;

import android.widget.CompoundButton;

import java.util.Calendar;

class ReminderModeOffListener
        implements CompoundButton.OnCheckedChangeListener {
    final CreateCallReminderActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean toggled) {
        // Unchecking does nothing here; ReminderModeOnListener performs the opposite switch.
        if (toggled) {
            CreateCallReminderActivity.getDateRadio(activity).setChecked(true);
            CreateCallReminderActivity.getDelayRadio(activity).setChecked(false);

            // reset date/time
            Calendar cal = CreateCallReminderActivity.getNow(activity);
            // Calendar.MONTH is zero-based, e.g. March is passed as 2.
            CreateCallReminderActivity.applyDate(activity, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            CreateCallReminderActivity.applyTime(activity, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            // reset isSelected and listeners for date and time layouts
            CreateCallReminderActivity.getDateLayout(activity).setOnClickListener(CreateCallReminderActivity.getDateClickListener(activity));
            CreateCallReminderActivity.getDateLayout(activity).setFocusable(true);
            CreateCallReminderActivity.getDateLayout(activity).setSelected(true);
            CreateCallReminderActivity.getTimeLayout(activity).setOnClickListener(CreateCallReminderActivity.getTimeClickListener(activity));
            CreateCallReminderActivity.getTimeLayout(activity).setFocusable(true);
            CreateCallReminderActivity.getTimeLayout(activity).setSelected(true);

            // reset the buttons
            CreateCallReminderActivity.resetDurations(activity);
            // deactivate them
            CreateCallReminderActivity.disableButtons(activity);
        }
    }

    ReminderModeOffListener(CreateCallReminderActivity activity) {
        this.activity = activity;
    }
}

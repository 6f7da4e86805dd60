/*
 * On a click, starts a RegisterDeviceTask with the device id and the activity's user name, and
 * shows an indeterminate, cancelable progress dialog whose cancel listener is the activity. The
 * task and the dialog are stored on the activity so that it can cancel or dismiss them later.
 */
package com.dorbevex.android.internal.activities;

import android.app.ProgressDialog;
import android.view.View;

import com.dorbevex.android.internal.Configuration;

/**
 * Starts the registration of the device id, behind a progress dialog that cancels it.
 */
class RegisterClickListener implements View.OnClickListener {

    private final DeviceIdActivity activity;

    RegisterClickListener(DeviceIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.registerTask = new RegisterDeviceTask(activity);
        activity.progressDialog = ProgressDialog.show(activity, null, "Registering\u2026", true, true, activity);
        activity.registerTask.execute(Configuration.getDeviceId(), activity.userName);
    }
}

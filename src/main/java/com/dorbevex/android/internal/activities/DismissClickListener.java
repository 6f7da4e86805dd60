/*
 * Finishes the device id activity when clicked, closing the screen it is attached to.
 */
package com.dorbevex.android.internal.activities;

import android.view.View;

/**
 * Leaves the device id screen.
 */
class DismissClickListener implements View.OnClickListener {

    private final DeviceIdActivity activity;

    DismissClickListener(DeviceIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

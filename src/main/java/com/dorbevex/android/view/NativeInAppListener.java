/*
 * Forwards a click to the dialog activity's onDismissButtonClicked. No campaign or button is
 * passed on.
 */
package com.dorbevex.android.view;

import android.view.View;

import com.dorbevex.android.internal.activities.DialogActivity;

/**
 * The dismiss button of a classic message.
 */
class NativeInAppListener implements View.OnClickListener {

    private final DialogActivity activity;

    NativeInAppListener(NativeInAppView view, DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not read.
        activity.onDismissButtonClicked();
    }
}

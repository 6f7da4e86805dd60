/*
 * Forwards a click to the dialog activity's onPositiveClicked. No campaign is passed on.
 */
package com.dorbevex.android.view;

import android.view.View;

import com.dorbevex.android.internal.activities.DialogActivity;

/**
 * Closes the follow-up of a positive answer.
 */
class SecondViewPrimaryListener implements View.OnClickListener {

    private final DialogActivity activity;

    SecondViewPrimaryListener(AppEvaluationSecondView view, DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not read.
        activity.onPositiveClicked();
    }
}

/*
 * Forwards a click to the dialog activity's onCloseButtonClicked. No campaign is passed on.
 */
package com.dorbevex.android.view;

import android.view.View;

import com.dorbevex.android.internal.activities.DialogActivity;

/**
 * The evaluation's "later" answer: the message closes.
 */
class EvaluationRemindListener implements View.OnClickListener {

    private final DialogActivity activity;

    EvaluationRemindListener(AppEvaluationView view, DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not read.
        activity.onCloseButtonClicked();
    }
}

/*
 * Forwards a click to the dialog activity's onRateClicked, passing the evaluation campaign given
 * at construction. Each listener is tied to one activity and one campaign.
 */
package com.dorbevex.android.view;

import android.view.View;

import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.object.campaigns.EvaluationCampaign;

/**
 * Rates the app in the store, from the follow-up of a positive answer.
 */
class SecondViewRateListener implements View.OnClickListener {

    private final DialogActivity activity;
    private final EvaluationCampaign campaign;

    SecondViewRateListener(AppEvaluationSecondView view, DialogActivity activity, EvaluationCampaign campaign) {
        this.activity = activity;
        this.campaign = campaign;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not read; only the stored campaign is passed on.
        activity.onRateClicked(campaign);
    }
}

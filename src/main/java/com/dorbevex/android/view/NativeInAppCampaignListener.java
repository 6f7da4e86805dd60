/*
 * Forwards a click to the dialog activity's onButtonClicked with the button given at construction.
 * One listener serves one button.
 */
package com.dorbevex.android.view;

import android.view.View;

import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.object.campaigns.content.CampaignButton;

/**
 * A button of a classic message: its action runs.
 */
class NativeInAppCampaignListener implements View.OnClickListener {

    private final DialogActivity activity;
    private final CampaignButton button;

    NativeInAppCampaignListener(NativeInAppView view, DialogActivity activity, CampaignButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // The activity receives the stored button, not the clicked view.
        activity.onButtonClicked(button);
    }
}

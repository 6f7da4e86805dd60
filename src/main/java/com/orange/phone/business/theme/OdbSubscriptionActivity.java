/*
 * Extends the themed base activity for a multi-step subscription flow. It sets up the layout and
 * toolbar, then shows or hides a step indicator based on the step count. It also offers a
 * cancel-confirmation dialog and builds accessibility descriptions that include the step position.
 */
package com.orange.phone.business.theme;

import res.StringIds;
import res.ViewIds;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ClickCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.business.alias.activity.StepIndicator;

public abstract class OdbSubscriptionActivity extends OdbActivity {

    protected void initSubscriptionLayout(Bundle savedInstanceState,
                                          int resId,
                                          int toolbarId,
                                          int step,
                                          int count) {
        // Must run before setupSubscriptionView, because that step looks up views in the layout
        // inflated here.
        super.initLayoutWithToolbar(savedInstanceState, resId, toolbarId);
        setupSubscriptionView(step, count);
    }

    private void setupSubscriptionView(int step, int count) {
        // With a single step the indicator view is hidden. Otherwise a StepIndicator is created
        // for this activity with the total count and set to the current step.
        if (count == 1) {
            findViewById(ViewIds.stepIndicator).setVisibility(View.GONE);
        } else {
            StepIndicator stepIndicator = new StepIndicator(this, count);
            stepIndicator.setStep(step);
        }
    }

    /**
     * The positive button hands control to onCancelClick; the platform cancel button only closes
     * the dialog.
     */
    protected void showSubscriptionDialog(ClickCallback onCancelClick) {
        new AlertDialogBuilder(this)
                .setTitle(StringIds.subscriptionCancelTitle)
                .setMessage(StringIds.subscriptionCancelMessage)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(StringIds.subscriptionCancelConfirm, onCancelClick)
                .create()
                .show();
    }

    /**
     * Combines the view's visible text with its position into a content description, for example
     * text "Name", step 2 of 3 fed into the stepContentDescription format.
     */
    protected void setAccessibleDescription (int id, int stepNumber, int stepCount) {
        TextView view = findViewById(id);
        CharSequence text = view.getText();
        String formatted = getString(StringIds.stepContentDescription, text, stepNumber, stepCount);
        view.setContentDescription(formatted);
    }

}

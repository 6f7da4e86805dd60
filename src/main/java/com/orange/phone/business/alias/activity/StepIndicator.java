/*
 * Manages up to three step labels in an activity. Labels beyond stepCount are hidden at
 * construction, and setStep colours and styles the labels up to the given step.
 */
package com.orange.phone.business.alias.activity;

import res.ColorIds;
import res.StyleIds;
import res.ViewIds;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class StepIndicator {
    private View[] stepViews;
    private final int stepCount;
    private final Activity activity;

    public StepIndicator(Activity activity, int stepCount) {
        this.activity = activity;
        this.stepCount = stepCount;
        initViews();
    }

    private void initViews() {
        stepViews = new View[3];
        stepViews[0] = activity.findViewById(ViewIds.step1);
        stepViews[1] = activity.findViewById(ViewIds.step2);
        stepViews[2] = activity.findViewById(ViewIds.step3);
        // Labels from index stepCount through 2 are hidden. For example, stepCount 2 hides only
        // step3, and stepCount 3 hides none.
        for (int i = stepCount; i < 3; i++) {
            stepViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the given step as current and the steps before it as done.
     * @param step 1-based step to set active
     */
    public void setStep(int step) {
        // A step above stepCount leaves the views unchanged. A step of zero or less also changes
        // nothing, because the loop never runs.
        if (step > stepCount) {
            new StringBuilder().append("Invalid step number, max authorized : ").append(stepCount);
            return;
        }
        for (int i = 0; i < step; i++) {
            TextView it = (TextView) stepViews[i];
            // Earlier labels get the past colour and style, and the last label in the loop gets
            // the current ones. For example, step 2 styles step1 as past and step2 as current.
            // Labels after the step are not touched, so lowering the step keeps their earlier
            // styling. Bold is applied last, on top of whichever appearance was set.
            boolean past = i < step - 1;
            it.setTextColor(activity.getColor(past ? ColorIds.pastStep : ColorIds.currentStep));
            it.setTextAppearance(past ? StyleIds.pastStepText : StyleIds.currentStepText);
            it.setTypeface(it.getTypeface(), Typeface.BOLD);
        }
    }
}

/*
 * Builds the follow-up dialog of an evaluation campaign once the user has answered. It inflates
 * the shared dialog layout into itself and fills the title and content with the positive or the
 * negative texts. The positive case shows two buttons, dismiss and rate, while the negative case
 * shows only dismiss. Any other DialogView value leaves the inflated layout's default texts and
 * buttons untouched.
 */
package com.dorbevex.android.view;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorbevex.android.Layouts;
import com.dorbevex.android.ViewIds;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.object.campaigns.EvaluationCampaign;

public class AppEvaluationSecondView extends LinearLayout {

    /**
     * This view is the second view of the {@link EvaluationCampaign}, shown either for the
     * positive or for the negative answer.
     *
     * @param dialogActivity the activity that will contain this view.
     * @param campaign       the evaluation campaign associated with this view.
     * @param positiveAnswer which answer the view is displayed for.
     */
    public AppEvaluationSecondView(DialogActivity dialogActivity, EvaluationCampaign campaign, DialogActivity.DialogView positiveAnswer) {
        super(dialogActivity);
        LayoutInflater inflater = LayoutInflater.from(dialogActivity);
        // Inflating with attachToRoot true makes this view the layout's parent, so the
        // findViewById calls below find the layout's children.
        inflater.inflate(Layouts.dialogView, this, true);

        LinearLayout items = findViewById(ViewIds.buttonBar);

        AppCompatTextView title = findViewById(ViewIds.title);
        AppCompatTextView text = findViewById(ViewIds.content);
        // Buttons sit side by side here, unlike the vertical stack of the first evaluation view.
        items.setOrientation(LinearLayout.HORIZONTAL);

        // equals is called on positiveAnswer, so it must not be null.
        if (positiveAnswer.equals(DialogActivity.DialogView.POSITIVE)) {
            title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            title.setText(campaign.getPosTitle());
            text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            text.setText(campaign.getPosContents());

            // In the positive case the first slot holds the dismiss text and the second slot holds
            // the rate action.
            Button secondaryButton = findViewById(ViewIds.firstButton);
            secondaryButton.setVisibility(VISIBLE);
            secondaryButton.setText(campaign.getPosDismiss());
            secondaryButton.setOnClickListener(new SecondViewPrimaryListener(this, dialogActivity));

            Button primaryButton = findViewById(ViewIds.secondButton);
            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText(campaign.getPosRate());
            // Only the rate listener receives the campaign; the dismiss listener gets just this
            // view and the activity.
            primaryButton.setOnClickListener(new SecondViewRateListener(this, dialogActivity, campaign));
        } else if (positiveAnswer.equals(DialogActivity.DialogView.NEGATIVE)) {
            title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            title.setText(campaign.getNegTitle());
            text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            text.setText(campaign.getNegContents());
            items.setOrientation(LinearLayout.HORIZONTAL);

            // Only the first button is made visible in the negative case; the other buttons keep
            // the visibility the layout gives them.
            Button primaryButton = findViewById(ViewIds.firstButton);
            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText(campaign.getNegDismiss());
            primaryButton.setOnClickListener(new SecondViewSecondaryListener(this, dialogActivity));

        }

    }

}

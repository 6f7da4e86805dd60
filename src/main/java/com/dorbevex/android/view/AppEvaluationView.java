/*
 * Builds the first dialog of an evaluation campaign. It inflates the shared dialog layout into
 * itself, fills the title and content with the campaign's global texts, and stacks three buttons
 * vertically. From the first slot to the third, these carry the positive text, the negative text
 * and the remind-later text, each with its own listener.
 */
package com.dorbevex.android.view;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorbevex.android.Layouts;
import com.dorbevex.android.ViewIds;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.object.campaigns.EvaluationCampaign;

public class AppEvaluationView extends LinearLayout {

    /**
     * This view is the initial view of the {@link EvaluationCampaign}.
     *
     * @param dialogActivity the activity that will contain this view.
     * @param campaign       the evaluation campaign associated with this view.
     */
    public AppEvaluationView(DialogActivity dialogActivity, EvaluationCampaign campaign) {
        super(dialogActivity);

        LayoutInflater inflater = LayoutInflater.from(dialogActivity);
        inflater.inflate(Layouts.dialogView, this, true);

        AppCompatTextView title = findViewById(ViewIds.title);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setText(campaign.getGlobalTitle());

        AppCompatTextView text = findViewById(ViewIds.content);
        text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        LinearLayout items = findViewById(ViewIds.buttonBar);
        text.setText(campaign.getGlobalContents());
        // Vertical orientation stacks the three buttons, since three labels rarely fit side by
        // side.
        items.setOrientation(LinearLayout.VERTICAL);

        Button remindLater = findViewById(ViewIds.thirdButton);
        remindLater.setVisibility(VISIBLE);
        remindLater.setText(campaign.getGlobalDismiss());
        // Remind later gets only this view and the activity; the other two listeners also receive
        // the campaign.
        remindLater.setOnClickListener(new EvaluationRemindListener(this, dialogActivity));

        Button dislike = findViewById(ViewIds.secondButton);
        dislike.setVisibility(VISIBLE);
        dislike.setText(campaign.getGlobalNeg());
        // The negative-answer button is wired to EvaluationRateListener.
        dislike.setOnClickListener(new EvaluationRateListener(this, dialogActivity, campaign));

        Button like = findViewById(ViewIds.firstButton);
        like.setVisibility(VISIBLE);
        like.setText(campaign.getGlobalPos());
        // The positive-answer button is wired to EvaluationDismissListener.
        like.setOnClickListener(new EvaluationDismissListener(this, dialogActivity, campaign));

    }

}

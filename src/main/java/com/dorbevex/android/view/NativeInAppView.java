package com.dorbevex.android.view;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorbevex.android.Layouts;
import com.dorbevex.android.ViewIds;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.object.campaigns.ClassicCampaign;
import com.dorbevex.android.internal.object.campaigns.content.CampaignButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Classic campaign dialog: the dismiss button sits in the first slot, and at most two campaign
 * buttons go in the second and third slots.
 */
public class NativeInAppView extends LinearLayout {

    /**
     * This class is the view for the {@link ClassicCampaign}. The view is inflated from the same
     * XML layout as the evaluation campaign views.
     *
     * @param dialogActivity the activity in which to add the view.
     * @param campaign       the campaign object used to get the content to add in the view (buttons,
     *                       texts).
     */
    public NativeInAppView(DialogActivity dialogActivity, ClassicCampaign campaign) {
        super(dialogActivity);

        LayoutInflater inflater = LayoutInflater.from(dialogActivity);
        inflater.inflate(Layouts.dialogView, this, true);

        AppCompatTextView title = findViewById(ViewIds.title);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setText(campaign.getTitle());

        AppCompatTextView text = findViewById(ViewIds.content);
        text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        LinearLayout items = findViewById(ViewIds.buttonBar);
        text.setText(campaign.getContents());

        // getButtons must not return null, because its size is read directly.
        List<CampaignButton> buttons = campaign.getButtons();
        int nbButtons = buttons.size();

        // Zero or one action buttons sit beside the dismiss button. With two or more, all buttons
        // stack vertically.
        items.setOrientation(nbButtons <= 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        Button dismiss = findViewById(ViewIds.firstButton);
        dismiss.setVisibility(VISIBLE);
        dismiss.setText(campaign.getDismissButton());
        dismiss.setOnClickListener(new NativeInAppListener(this, dialogActivity));

        List<Button> actionButtons = new ArrayList<>();
        actionButtons.add((Button) findViewById(ViewIds.secondButton));
        actionButtons.add((Button) findViewById(ViewIds.thirdButton));

        // Buttons after the second are ignored. For example, 3 buttons gives a vertical bar with
        // dismiss plus the first two actions.
        for (int i = 0; i < Math.min(nbButtons, 2); i++) {
            CampaignButton campaignButton = buttons.get(i);
            Button actionButton = actionButtons.get(i);
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(buttons.get(i).getText());
            actionButton.setOnClickListener(new NativeInAppCampaignListener(this, dialogActivity, campaignButton));
        }

    }

}

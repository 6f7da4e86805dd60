/*
 * Transparent host for a single-choice dialog offering the consumer or the business transcription
 * plan. The radio callback stores the chosen index. OK opens the matching popup activity and logs
 * which one it opened. Cancel, or dismissing the dialog, logs a cancel event. Every path then
 * finishes this activity, so only the follow-up popup stays on screen.
 */
package com.orange.phone.voicemail;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ChoiceItem;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceMail2TextOfferPopupActivity extends ODActivity {

    /**
     * Index of the chosen dialog item: 0 means consumer and any other value means business. It
     * starts at 0, the first item added.
     */
    private int selectedOffer = 0;

    private void onOfferConfirmed() {
        new StringBuilder().append("Selected offer=").append((selectedOffer == 0) ? "consumer" : "business");
        if (selectedOffer == 0) {
            Intent consumerOfferIntent = new Intent(VoiceMail2TextOfferPopupActivity.this, VoiceMail2TextConsumerPopupActivity.class);
            UiUtil.startActivityForResultQuietly(this, consumerOfferIntent);
            Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_POPUP_CONSUMER);
        }
        else {
            Intent businessOfferIntent = new Intent(VoiceMail2TextOfferPopupActivity.this, VoiceMail2TextBusinessPopupActivity.class);
            UiUtil.startActivityForResultQuietly(this, businessOfferIntent);
            Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_POPUP_BUSINESS);
        }
        // Finishes right after launching, so going back from the follow-up popup does not return
        // to this dialog.
        finish();
    }

    private void onOfferCancelled() {
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_POPUP_CANCEL);
        finish();
    }

    /**
     * Handles dismissal by back key or outside touch the same way as the Cancel button.
     */
    private void onDialogCancelled(@NonNull DialogInterface dialogInterface) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_POPUP_CANCEL);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content is attached for the window feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The order of the items sets the indices that selectOffer receives: consumer is 0 and
        // business is 1.
        List<ChoiceItem> voiceMailChoices = new ArrayList(2);
        voiceMailChoices.add(new ChoiceItem(getString(R.string.offertext_consumer), getString(R.string.offertext_consumer_desc),true));
        voiceMailChoices.add(new ChoiceItem(getString(R.string.offertext_business), getString(R.string.offertext_business_desc), false));

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.offertext_question)
                .setSingleChoiceItems(voiceMailChoices, this::selectOffer)
                .setPositiveButton(R.string.ok_label, this::onOfferConfirmed)
                .setNegativeButton(R.string.cancel, this::onOfferCancelled)
                .setCancelable(true, this::onDialogCancelled)
                .create();
        builder.create().show();
    }

    /**
     * Called by the dialog on each radio change; only the last choice is used when OK is pressed.
     */
    private void selectOffer(int whichOfferChecked) {
        selectedOffer = whichOfferChecked;
    }

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }
}

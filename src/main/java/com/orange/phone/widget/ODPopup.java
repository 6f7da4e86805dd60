/*
 * Popup activity configured entirely by intent extras: it shows content text with an optional link
 * and two buttons whose effect depends on an action code. showTextPopup and showResourcePopup
 * build the intent through AbstractOdPopup factory methods, and launchPopup points it at this
 * class. onResume reads the extras back, fills the content views and wires the positive and
 * negative buttons. Each click path ends in finish, which here also removes the task.
 */
package com.orange.phone.widget;

import share.ShareIntents;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.termsandconditions.TermsAndConditionsActivity;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.UiUtil;

import dialer.DefaultDialerManager;

/**
 * Class to handle On Device popup
 */
public class ODPopup extends AbstractOdPopup {
    /**
     * Opens the terms and conditions screen and closes the popup; it is wired only for action 2.
     */
    private void onTermsLinkClick(View clickedView) {
        Intent intent = new Intent(this, TermsAndConditionsActivity.class);
        UiUtil.startActivityForResultQuietly(this, intent);
        finish();
    }

    private void onPopupButtonClick(int actionId, View clickedView) {
        // Action 1 opens the app's own store page, 2 asks to become the default dialer, and 3
        // tracks an event and launches a share intent. Any other code, including the -1 default,
        // just closes the popup.
        switch (actionId) {
            case 1:
                AppHelper.openOwnStorePage(this);
                finish();
                break;
            case 2:
                DefaultDialerManager.getInstance().requestDefaultDialer(this);
                finish();
                break;
            case 3:
                Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.SHARE_THE_APP_FROM_POPUP_CLICK_CONTINUE);
                Intent shareTheAppIntent = ShareIntents.createShareIntent(this);
                UiUtil.startActivitySafely(this, shareTheAppIntent);
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    private void onPopupCancelClick(int actionId, View clickedView) {
        // Only the share action (3) records a cancel event, but every action closes the popup.
        if (actionId == 3) {
            Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.SHARE_THE_APP_FROM_POPUP_CLICK_CANCEL);
        }
        finish();
    }

    @Override
    @Nullable
    protected ActivityTag getActivityTag() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // For every int extra read here, -1 marks a missing value.
        final int contentId = intent.getIntExtra("ExtraContent", -1);
        CharSequence contentText = intent.getCharSequenceExtra("ExtraContentCharSequence");
        CharSequence secondContentText = intent.getCharSequenceExtra("ExtraSecondContentCharSequence");

        final int positiveButtonTextId = intent.getIntExtra("ExtraPositive", -1);
        final int negativeButtonTextId = intent.getIntExtra("ExtraNegative", -1);
        final int actionId = intent.getIntExtra("ExtraAction", -1);

        // Text content is applied only when no content resource id was passed and a content text
        // is present; otherwise this block sets nothing.
        if (contentId == -1 && !TextUtils.isEmpty(contentText)) {
            // With a second text, the first view shows the content plainly and the revealed second
            // view carries the text plus link. Without one, the single content view gets both the
            // text and the underlined link.
            if (!TextUtils.isEmpty(secondContentText)) {
                String secondContentLink = intent.getStringExtra("ExtraContentLink");
                ((LinkifiedTextView) findViewById(R.id.content)).setText(contentText);
                LinkifiedTextView textView = findViewById(R.id.content2);
                textView.setVisibility(View.VISIBLE);
                // setTextAndLinkWithUnderlines appends the link URL after the text as underlined
                // link text with no click listener, so the listener below supplies the click
                // behavior.
                textView.setTextAndLinkWithUnderlines(secondContentText.toString(), secondContentLink, 2131099767);
            } else {
                String contentLink = intent.getStringExtra("ExtraContentLink");
                ((LinkifiedTextView) findViewById(R.id.content)).setTextAndLinkWithUnderlines(contentText.toString(), contentLink, 2131099767);
            }
            // The terms listener goes on the second content view, and only inside this text
            // branch.
            if (actionId == 2) {
                findViewById(R.id.content2).setOnClickListener(this::onTermsLinkClick);
            }
        }
        TextView buttons = findViewById(R.id.positive);
        // A button without a text id (-1) gets no click listener from this method.
        if (positiveButtonTextId != -1) {
            // actionId is captured, so the click dispatches on the action read from this popup's
            // own intent.
            buttons.setOnClickListener((view) -> ODPopup.this.onPopupButtonClick(actionId, view));
        }

        buttons = findViewById(R.id.negative);
        if (negativeButtonTextId != -1) {
            buttons.setOnClickListener((view) -> ODPopup.this.onPopupCancelClick(actionId, view));

        }
    }

    /**
     * Show the popup with a TextView as content
     */
    public static void showTextPopup(Activity activity, int positiveTextId, int negativeTextId,
                                     CharSequence contentText, CharSequence secondLinkText, CharSequence linkText, String linkUrl, int action, int from) {
        Intent intent = AbstractOdPopup.createFullIntent(positiveTextId, negativeTextId,
                contentText, secondLinkText, linkText, linkUrl, action, from);
        launchPopup(activity, intent);
    }

    /**
     * Show the popup with a TextView (with a clickable url) as content
     */
    public static void showResourcePopup(Activity activity, int contentId, int positiveId, int negativeId,
                                         int linkTextId, int linkUrlId,
                                         int action, int from) {
        Intent intent = AbstractOdPopup.createNegativeIntent(contentId, positiveId,
                negativeId, linkTextId, linkUrlId, action, from);
        launchPopup(activity, intent);
    }

    private static void launchPopup(Activity activity, Intent odIntent) {
        // Sets an explicit component so both show methods open this class, whatever the factory
        // intent contains.
        odIntent.setComponent(new ComponentName(activity, ODPopup.class));
        UiUtil.startActivityForResultQuietly(activity, odIntent);
    }

    @Override
    public void finish() {
        // Overridden so every finish call, including those in the click handlers, also removes the
        // popup's task from the recents list.
        finishAndRemoveTask();
    }


}

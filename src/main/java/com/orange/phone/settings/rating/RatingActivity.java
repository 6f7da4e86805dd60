/*
 * Dialog-style activity that asks the user to rate the app. Each of its three buttons tracks an
 * analytics event and ends the task. Yes opens the app's store page, no opens the feedback support
 * intent, and never only records its event. onCreate marks the dialog as seen before any button is
 * pressed. Both info texts share a RatingLayoutListener, which uses the static accessors to raise
 * maxHeight and give both texts the taller one's height as their minimum.
 */
package com.orange.phone.settings.rating;

import app.ratings.RatingPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.ColorStateLists;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.IntentUtil$SupportReason;
import com.orange.phone.util.UiUtil;

public class RatingActivity extends ODActivity {

    private TextView topTextView;
    private TextView bottomTextView;

    /**
     * Tallest measured height seen so far among the two info texts, starting at 0 so the first
     * layout sets it. Example: top 120 and bottom 80 leave both with a minimum of 120.
     */
    private int maxHeight = 0;


    /**
     * Called when the user clicks on the YES button.
     */
    private void onYesClicked(View view) {
        final Context applicationContext = getApplicationContext();
        Analytics.getInstance().trackEvent(applicationContext, CoreEventTag.RATING_YES);
        AppHelper.openOwnStorePage(applicationContext);
        finishAndRemoveTask();
    }
    /**
     * Created as instance fields, so they exist before onCreate attaches them.
     */
    private final View.OnClickListener yesListener = view -> onYesClicked(view);

    /**
     * Called when the user clicks on the NO button.
     */
    private void onNoClicked(View view) {
        final Context applicationContext = getApplicationContext();
        Analytics.getInstance().trackEvent(applicationContext, CoreEventTag.RATING_NO);
        UiUtil.startActivitySafely(applicationContext, DialerIntents.getSupportIntent(applicationContext, R.string.feedback, IntentUtil$SupportReason.RATING_NOT_HAPPY));
        finishAndRemoveTask();
    }
    private final View.OnClickListener noListener = view -> onNoClicked(view);

    /**
     * Called when the user asks to never see the dialog again.
     */
    private void onNeverAskClicked(View view) {
        // Only tracks the event; the seen flag was already set in onCreate.
        Analytics.getInstance().trackEvent(this, CoreEventTag.RATING_DO_NOT_SHOW_AGAIN);
        finishAndRemoveTask();
    }
    private final View.OnClickListener neverListener = view -> onNeverAskClicked(view);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, also removes the task so the dialog leaves no entry
        // behind.
        finishAndRemoveTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rating_dialog);

        findViewById(R.id.rating_yes).setOnClickListener(yesListener);
        findViewById(R.id.rating_no).setOnClickListener(noListener);
        ((TextView) findViewById(R.id.rating_title)).setText(getString(R.string.rating_ask, getString(R.string.application_name)));

        final TextView neverButton = (TextView) findViewById(R.id.rating_never);
        neverButton.setTextColor(ColorStateLists.createSelectorColorStateList(this, R.color.black_weight_medium_color));
        neverButton.setOnClickListener(neverListener);
        topTextView = (TextView) findViewById(R.id.rating_supp_info_top);
        bottomTextView = (TextView) findViewById(R.id.rating_supp_info_bottom);
        topTextView.addOnLayoutChangeListener(new RatingLayoutListener(this));
        bottomTextView.addOnLayoutChangeListener(new RatingLayoutListener(this));

        // Set on every creation, before any answer, so simply opening the dialog counts as seen.
        RatingPreferences.getInstance(this).setDialogSeen(true);
    }

    /**
     * Start the rating activity.
     */
    public static void start(Activity activity) {
        UiUtil.startActivityForResultQuietly(activity, new Intent(activity, RatingActivity.class));
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.RATING;
    }

    /**
     * Static accessors give RatingLayoutListener access to the private height and view fields.
     */
    static int getMaxHeight(RatingActivity activity) {
        return activity.maxHeight;
    }

    static TextView getBottomTextView(RatingActivity activity) {
        return activity.bottomTextView;
    }

    static TextView getTopTextView(RatingActivity activity) {
        return activity.topTextView;
    }

    static void setMaxHeight(RatingActivity activity, int maxHeight) {
        activity.maxHeight = maxHeight;
    }
}

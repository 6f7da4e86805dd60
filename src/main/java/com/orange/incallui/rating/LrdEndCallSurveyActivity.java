/*
 * Shows a five-choice survey after a call, taking the call's number and an optional photo URL from
 * the intent extras that start puts in. Tapping a choice stores its index in selection, swaps the
 * large face icon, marks that container as selected and recolors the labels. The index starts at
 * the middle choice (2) and survives recreation through the saved instance state. Submit sets the
 * submitted flag before finishing the task, and onDestroy reads that flag to log either a vote
 * event carrying the index or an ignore event, each tagged with the number. The photo view starts
 * hidden and PhotoLoadListener reveals it once Glide has the bitmap.
 */
package com.orange.incallui.rating;

import com.orange.phone.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.phone.ODActivity;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;

public class LrdEndCallSurveyActivity extends ODActivity {
    // Face drawable shown for each choice
    private static final int[] iconResIds = new int[]{
            2131231074,
            2131231066,
            2131231070,
            2131231068,
            2131231076,
    };

    /**
     * Position i in this array, in choiceTextIds and in iconResIds all belong to choice i, so the
     * three arrays must keep the same order and length (five).
     */
    private static final int[] choiceViewIds = new int[]{
            R.id.choice0_container,
            R.id.choice1_container,
            R.id.choice2_container,
            R.id.choice3_container,
            R.id.choice4_container
    };

    private static final int[] choiceTextIds = new int[]{
            R.id.choice0_text,
            R.id.choice1_text,
            R.id.choice2_text,
            R.id.choice3_text,
            R.id.choice4_text
    };

    /**
     * Index of the current choice, 0 to 4. It is used directly as an index into iconResIds, so a
     * value outside that range would throw in selectChoice.
     */
    private int selection;

    /**
     * Stays false on back, close or any other way out, so onDestroy then logs an ignore event
     * instead of a vote.
     */
    private boolean submitted = false;

    private void onSubmitClick(View v) {
        submitted = true;
        // The flag is set before finishing so that onDestroy, which runs afterwards, reports a
        // vote.
        finishAndRemoveTask();
    }

    /**
     * Called both at creation and on every tap, so the face icon and the choice highlighting
     * always follow the same index.
     */
    private void selectChoice(int choice) {
        selection = choice;
        ImageView icon = findViewById(R.id.lrd_survey_face);
        // The icon lookup is null-checked, so the choice states are still refreshed when the
        // layout has no face view.
        if (icon != null) {
            icon.setImageResource(iconResIds[selection]);
        }

        updateChoiceStates(selection);
    }

    /**
     * Selection marks only the container whose index matches. Label colors are chosen by comparing
     * against the selection field. For example, with choice 3, container 3 is selected and label 3
     * gets the first themed color, while labels 0, 1, 2 and 4 get the second.
     */
    private void updateChoiceStates(int choiceSelection) {
        for (int i = 0; i < choiceViewIds.length; ++i) {
            View v = findViewById(choiceViewIds[i]);
            v.setSelected(choiceSelection == i);
        }

        for (int i = 0; i < choiceTextIds.length; ++i) {
            int tvId = choiceTextIds[i];

            // The color is resolved through this activity's theme, not taken as a fixed value.
            int color = ThemedContextUtils.getContextThemedColor(this,
                (selection == i) ? 2131099767 : 2131099780);

            TextView tv = findViewById(tvId);
            tv.setTextColor(color);
        }
    }

    /**
     * The number is always put in, even when null. The photo extra is added only when non-null, so
     * onCreate reads null and never starts a Glide load for it.
     */
    public static void start(Activity parent, String number, String photoUrl) {
        Intent intent = new Intent(parent, LrdEndCallSurveyActivity.class);

        intent.putExtra("number", number);
        if (photoUrl != null) {
            intent.putExtra("photo_url", photoUrl);
        }

        UiUtil.startActivityForResultQuietly(parent, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAndRemoveTask();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558543);

        // Defaults to the middle of the five choices unless a saved state supplies a value.
        selection = 2;

        if (savedInstanceState != null) {
            selection = savedInstanceState.getInt("selection", 2);
        }

        Intent intent = getIntent();
        String number = intent.getStringExtra("number");
        String photoUrl = intent.getStringExtra("photo_url");

        ImageView photoView = findViewById(R.id.lrd_survey_number_photo);
        // Hidden by default. It becomes visible only on a successful load, so a missing URL or a
        // failed load leaves no empty photo frame.
        photoView.setVisibility(View.GONE);

        if (photoUrl != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(photoUrl)
                    .listener(new PhotoLoadListener(this, photoView))
                    .into(photoView);
        }

        findViewById(R.id.survey_submit).setOnClickListener(this::onSubmitClick);
        findViewById(R.id.survey_close).setOnClickListener(this::onCloseClick);

        updateChoiceStates(selection);
        selectChoice(selection);

        findViewById(R.id.choice0_container).setOnClickListener(this::onChoice0Click);
        findViewById(R.id.choice1_container).setOnClickListener(this::onChoice1Click);
        findViewById(R.id.choice2_container).setOnClickListener(this::onChoice2Click);
        findViewById(R.id.choice3_container).setOnClickListener(this::onChoice3Click);
        findViewById(R.id.choice4_container).setOnClickListener(this::onChoice4Click);
    }

    @Override
    protected void onDestroy() {
        // Both events carry the number. The vote value is added only for a submitted survey. For
        // example, choosing choice 4 and pressing submit logs a submit event with vote 4.
        Bundle bundle = new Bundle();

        bundle.putString("verified_caller_survey_number", getIntent().getStringExtra("number"));

        if (submitted) {
            bundle.putInt("verified_caller_survey_vote", selection);
            Analytics.getInstance().trackEvent(this, CoreEventTag.VERIFIED_CALLER_VOTE_SUBMIT, bundle);
        } else {
            Analytics.getInstance().trackEvent(this, CoreEventTag.VERIFIED_CALLER_VOTE_IGNORE, bundle);
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key, which keeps the user's choice across a
        // configuration change.
        outState.putInt("selection", selection);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.VERIFIED_CALLER_SURVEY;
    }

    /**
     * Leaves submitted false, so closing is logged as an ignored survey, the same as pressing
     * back.
     */
    private void onCloseClick(View v) {
        finishAndRemoveTask();
    }

    /**
     * Each of the five choice handlers passes its fixed index to selectChoice.
     */
    private void onChoice0Click(View v) {
        selectChoice(0);
    }

    private void onChoice1Click(View v) {
        selectChoice(1);
    }

    private void onChoice2Click(View v) {
        selectChoice(2);
    }

    private void onChoice3Click(View v) {
        selectChoice(3);
    }

    private void onChoice4Click(View v) {
        selectChoice(4);
    }
}

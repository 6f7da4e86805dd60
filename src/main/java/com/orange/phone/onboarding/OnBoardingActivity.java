/*
 * Runs a sequence of full-screen onboarding steps, which arrive as a serializable list in the
 * launching intent. start builds that list, holding only the emergency number step and only when
 * that service is enabled, and launches this activity for a result. Each step's layout is shown,
 * and after layout StepLayoutListener calls back into animateStep, which fades in the explanations
 * and prepares a circular reveal. Tapping the pointed picture drops the head of the list, then
 * either relaunches the activity with its original intent or finishes with a fade-out.
 */
package com.orange.phone.onboarding;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;

public class OnBoardingActivity extends ODActivity  {

    // the current step displayed in the on boarding
    private int currentStep;
    // the array which contains the different onboarding steps
    private ArrayList<OnBoardingStep> steps;
    // a cache for the screen size
    private Point screenSize;

    /**
     * Launches the flow only when the caller's intent has the DISPLAY_ONBOARDING extra; the
     * extra's value is not read.
     */
    public static void startIfNeeded(Activity activity, Intent intent) {
        if (intent.hasExtra("DISPLAY_ONBOARDING")) {
            start(activity);
        }
    }

    private void advanceStep() {
        if (!steps.isEmpty()) {
            // Incremented before the relaunch, so the next step shows as, for example, 2/3.
            currentStep++;
            // Reusing the original intent keeps the original step count extra, so the n/count text
            // keeps its total.
            Intent intent = getIntent();
            // The head of the list is the step on screen. After removal, the new head is the next
            // step.
            steps.remove(0);
            if (steps.size() > 0) {
                // if there are still some steps to complete, do another reveal animation
                UiUtil.startActivityForResultQuietly(this, intent);
            } else {
                // With no step left, the flow ends through the overridden finish, which fades out.
                finish();
            }
        }
    }

    /**
     * Starts the on boarding animations if needed.
     * @param activity the parent activity
     */
    public static void start(Activity activity) {
        // Prepare the intent with the onboarding steps that should be displayed
        Intent onBoardingIntent = new Intent(activity, OnBoardingActivity.class);

        ArrayList<OnBoardingStep> singleSteps = new ArrayList<>();

        // Each enabled service adds one step. With none enabled, nothing is launched at all.
        if (isEmergencyNumberSupported()) {
            singleSteps.add(new OnBoardingStep(R.layout.take_call_on_cover_screen, "EMERGENCY_NUMBER"));
        }

        if (!singleSteps.isEmpty()) {
            onBoardingIntent.putExtra("ONBOARDING_STEPS_LIST", singleSteps);
            onBoardingIntent.putExtra("ONBOARDING_STEPS_COUNT", singleSteps.size());
            // Launched for a result with request code 80.
            activity.startActivityForResult(onBoardingIntent, 80);
            // Fades the onboarding in, with no exit animation for the calling screen.
            activity.overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    private void showCurrentStep() {
        OnBoardingStep step = steps.get(0);
        setContentView(step.getLayoutId());

        // Display onboarding step numbers if multiple onboarding screens have been started
        if (getIntent().hasExtra("ONBOARDING_STEPS_COUNT")) {
            int count = getIntent().getIntExtra("ONBOARDING_STEPS_COUNT", -1);
            TextView textStep = (TextView) findViewById(step.getStepTextId());

            // With a count of 1, the step text is left as the layout has it. On step 2 of 3, the
            // string is built from 2/3.
            if (count > 1) {
                textStep.setText(getString(R.string.on_boarding_steps_count, currentStep + "/" + count));
            }
        }

        final ImageView pointedPicture = (ImageView) findViewById(step.getPointedPictureId());
        // Accessibility services hear either next or finish for this picture, depending on whether
        // more than one step remains.
        pointedPicture.setContentDescription(steps.size() > 1 ? getString(R.string.on_boarding_next_step) : getString(R.string.on_boarding_finish_step));
        pointedPicture.setOnClickListener(this::onNextClicked);

        ViewGroup rootLayout = (ViewGroup) findViewById(step.getRootLayoutId());

        if (rootLayout != null) {
            // The animation waits for layout because animateStep reads view heights, which are
            // zero before layout. With no root layout found, the step is shown without animation.
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new StepLayoutListener(this, rootLayout, step));
        }
    }

    /**
     * Check if the emergency number service is enabled
     * @return true if the emergency number service exists and is enabled
     */
    public static boolean isEmergencyNumberSupported() {
        AbstractServiceConfig emergencyNumberService = MultiServiceManager.getInstance().emergencyNumberService;
        return emergencyNumberService != null && emergencyNumberService.isEnabled();
    }

    private void animateStep(OnBoardingStep step) {
        View rootView = findViewById(step.getAnimatedLineId());

        // Default values for the top point
        int x = screenSize.x;
        int y = 0;

        // If the revealed animation should not originate from the top, set the center point y coordinate to the bottom
        if (!step.shouldAnimateFromTop()) {
            // The bottom origin uses the line view's own height, so this must run after layout.
            y = rootView.getHeight();
        }

        // If the revealed animation should originate from the left, set the center point x coordinate
        if (step.shouldAnimateFromStart() && !UiUtil.isRtlLayout()) {
            // In right-to-left layouts the start side is the right edge, so x stays at the screen
            // width.
            x = 0;
        }

        LinearLayout explanationsContainer = (LinearLayout) findViewById(step.getExplanationsContainerId());
        Resources resources = getResources();
        OnBoardingAnimatedCircle animatedCircle = (OnBoardingAnimatedCircle) findViewById(step.getAnimatedCircleId());

        // The radius grows from 0 to the larger screen side; on a 1080 by 2340 screen the end
        // radius is 2340.
        Animator anim = ViewAnimationUtils.createCircularReveal(rootView, x, y, 0, Math.max(screenSize.x, screenSize.y));

        anim.setDuration(resources.getInteger(R.integer.on_boarding_circle_fill_animation_duration));
        // The reveal's listener receives the circle view found in this step's layout.
        anim.addListener(new OnBoardingCircleEndListener(this, animatedCircle));

        Animation fade_in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fade_in.setFillAfter(true);
        fade_in.setDuration(resources.getInteger(R.integer.on_boarding_explanations_fade_in_duration));
        // The reveal animator is not started here. It is handed to the fade-in's listener,
        // together with the container and the line view.
        fade_in.setAnimationListener(new OnBoardingRevealListener(this, explanationsContainer, rootView, anim));
        explanationsContainer.startAnimation(fade_in);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Clears fullscreen and forces non-fullscreen, so the window fills the screen with the
        // system bars still visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        screenSize = new Point();
        // Screen size is cached once and used later for reveal origins and radii.
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        currentStep = 1;
        // Restore saved state
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ONBOARDING_CURRENT_STEP")) {
                // Only the step number is restored. The list of steps comes from the intent again.
                currentStep = savedInstanceState.getInt("ONBOARDING_CURRENT_STEP", 1);
            }
        }

        Intent intent = getIntent();

        if (intent.hasExtra("ONBOARDING_STEPS_LIST")) {
            steps = (ArrayList<OnBoardingStep>) intent.getSerializableExtra("ONBOARDING_STEPS_LIST");
            showCurrentStep();
        } else {
            // Without a steps list there is nothing to show, so the activity closes right away.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A delivered intent does not replace the local list; the head of the list, already
        // advanced by advanceStep, is shown.
        showCurrentStep();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ONBOARDING_CURRENT_STEP", currentStep);
    }

    /**
     * Static bridge so StepLayoutListener, in the same package, can trigger the private
     * animateStep.
     */
    static void runStepAnimation(OnBoardingActivity onBoardingActivity, OnBoardingStep onBoardingStep) {
        onBoardingActivity.animateStep(onBoardingStep);
    }

    private void onNextClicked(View v) {
        advanceStep();
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole flow, not just the current step.
        finish();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.ONBOARDING;
    }
}

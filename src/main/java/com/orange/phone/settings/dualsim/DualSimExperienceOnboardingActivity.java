/*
 * Onboarding step for the dual-SIM experience. shouldShowOnboarding decides whether to show it,
 * onCreate records that it was displayed, and the step action switches to the "sim_2" sphere and
 * restarts the main activity once the switch completes.
 */
package com.orange.phone.settings.dualsim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.onboarding.OnBoardingAnimatedCircle;
import com.orange.phone.onboarding.SingleOnboardingStepActivity;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.ThemeUtils;

public class DualSimExperienceOnboardingActivity extends SingleOnboardingStepActivity {
    /**
     * True only for a non-null intent without the DISPLAY_ONBOARDING extra when
     * isDualSimOnboardingNeeded also holds.
     */
    public static boolean shouldShowOnboarding(Context context, Intent intent) {
        return intent != null
                && !intent.hasExtra("DISPLAY_ONBOARDING")
                && isDualSimOnboardingNeeded(context)
        ;
    }

    /**
     * Needed only while per-SIM sphere mode is off, the pending flag is set and the discovery
     * popup has not been shown.
     */
    public static boolean isDualSimOnboardingNeeded(Context context){
        return (!DualSimManager.getInstance(context).isUsingOneSimPerSphere()
                && SphereManager2.getInstance().isPendingFlag()
                && !DualSimManager.getInstance(context).isPopupShown());
    }

    @Override
    protected void onStepAction() {
        // The activity finishes right away; launchNextScreen runs later as the sphere-switch
        // callback.
        SphereManager2.getInstance().switchSphere(this, "sim_2", this::launchNextScreen);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Persisting this on creation makes a later enable from DualSimSettingsActivity take the
        // plain restart path instead of the tutorial one.
        DualSimManager.getInstance(this).setOnboardingDisplayed(true);
    }

    private void launchNextScreen() {
        ThemeUtils.restartMainActivity(this);
    }

    @Override
    protected OnBoardingAnimatedCircle getAnimatedCircle() {
        return (OnBoardingAnimatedCircle) findViewById(R.id.onboarding_animated_circle);
    }

    @Override
    protected View getStepView() {
        return findViewById(R.id.dual_sim_step);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dual_sim_onboarding_activity;
    }

    @Override
    protected ImageView getButtonView() {
        return (ImageView) findViewById(R.id.dual_sim_continue_button);
    }

    @Override
    protected ViewGroup getRootGroup() {
        return (ViewGroup)findViewById(R.id.dual_sim_onboarding_root);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.DUAL_SIM_ONBOARDING;
    }
}

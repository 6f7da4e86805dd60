/*
 * Shows a single onboarding step whose action switches the phone to the "alias" sphere and then
 * refreshes the alias theme. The getters supply the root group, animated circle, step view, button
 * image and layout that the SingleOnboardingStepActivity base works with. onStepAction is the hook
 * that runs the step's action.
 */
package com.orange.phone.business.alias.activity;

import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.alias2.AliasActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.onboarding.OnBoardingAnimatedCircle;
import com.orange.phone.onboarding.SingleOnboardingStepActivity;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.UiUtil;

public class AliasTutorialSwitchActivity extends SingleOnboardingStepActivity {
    @Override
    protected ViewGroup getRootGroup() {
        return findViewById(ViewIds.rootGroup);
    }

    @Override
    protected OnBoardingAnimatedCircle getAnimatedCircle() {
        return findViewById(ViewIds.animatedCircle);
    }

    @Override
    protected View getStepView() {
        return findViewById(ViewIds.stepView);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.tutorialSwitch;
    }

    @Override
    protected ImageView getButtonView() {
        return findViewById(ViewIds.buttonImage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tutorial flag is set to true on every creation, so it is already stored even if the
        // user leaves without taking the step.
        AliasSettings.getInstance(this).setTutorial(true);
    }

    @Override
    protected void onStepAction() {
        // activateAlias is handed to switchSphere as its callback; being a static method
        // reference, it captures no reference to this activity, which finishes on the next line.
        SphereManager2.getInstance().switchSphere(this, "alias", AliasTutorialSwitchActivity::activateAlias);
        // The activity finishes right after requesting the switch and does not wait for the
        // callback.
        finish();
    }

    private static void activateAlias() {
        AliasManager.getInstance().refreshTheme();
    }

    public static void start(Activity activity) {
        // The activity is started for result through UiUtil, although this class sets no result of
        // its own.
        UiUtil.startActivityForResultQuietly(activity, new Intent(activity, AliasTutorialSwitchActivity.class));
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.tutorialSwitch;
    }
}

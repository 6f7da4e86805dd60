/*
 * Base class for onboarding screens made of one step. Subclasses supply the layout, the views and
 * the button's action. showStep sets the layout, wires the button to onStepAction, and after
 * layout hands the root, step view and circle to OnBoardingLayoutListener. runReveal lets other
 * classes in the package start the circular reveal, whose events go to a listener holding the
 * circle.
 */
package com.orange.phone.onboarding;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orange.phone.ODActivity;
import com.orange.phone.sphere.ThemeLayoutIds;

public abstract class SingleOnboardingStepActivity extends ODActivity {
    /**
     * Filled in onCreate before showStep runs, so the reveal code can read it.
     */
    protected Point screenSize;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        showStep();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        showStep();
    }

    protected abstract OnBoardingAnimatedCircle getAnimatedCircle();

    protected abstract ViewGroup getRootGroup();

    protected abstract View getStepView();

    protected abstract int getLayoutResId();

    protected abstract ImageView getButtonView();

    protected void showStep() {
        setContentView(getLayoutResId());

        // The view getters run after setContentView, so subclasses can look up views in the layout
        // just set.
        View stepView = getStepView();

        OnBoardingAnimatedCircle circle = getAnimatedCircle();

        getButtonView().setOnClickListener(this::onButtonClick);

        ViewGroup rootGroup = getRootGroup();

        if (rootGroup != null) {
            // Nothing is animated when the subclass returns no root group.
            rootGroup.getViewTreeObserver().addOnGlobalLayoutListener(new OnBoardingLayoutListener(this, rootGroup, stepView, circle));
        }
    }

    private void revealCircle(View rootView, OnBoardingAnimatedCircle animatedCircle) {
        // The reveal starts at the root's width and the screen height, the bottom right, and grows
        // to the larger screen side.
        int x = rootView.getWidth();
        int y = screenSize.y;
        Resources resources = getResources();

        Animator anim = ViewAnimationUtils.createCircularReveal(rootView, x, y, 0, Math.max(screenSize.x, screenSize.y));

        anim.setDuration(resources.getInteger(ThemeLayoutIds.on_boarding_circle_reveal_animation_duration));
        anim.addListener(new SingleOnboardingCircleListener(this, animatedCircle));
        // Unlike the multi-step activity, this reveal starts right away.
        anim.start();
    }

    /**
     * Package-level bridge to the private revealCircle.
     */
    static void runReveal(SingleOnboardingStepActivity activity, View rootView, OnBoardingAnimatedCircle animatedCircle) {
        activity.revealCircle(rootView, animatedCircle);
    }

    protected abstract void onStepAction();
    
    private void onButtonClick(View view) {
        onStepAction();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without running the step action.
        finish();
    }
}

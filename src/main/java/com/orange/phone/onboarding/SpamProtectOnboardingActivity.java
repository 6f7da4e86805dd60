package com.orange.phone.onboarding;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orange.phone.R;
import com.orange.phone.spam.SpamProtectionActivity;
import com.orange.phone.util.ActivityLauncher;

/**
 * Onboarding step for spam protection. The base class builds the screen and animation from the
 * views this layout supplies.
 */
public class SpamProtectOnboardingActivity extends SingleOnboardingStepActivity {
    @Override
    protected void openSpamProtection() {
        Intent intent = new Intent(this, SpamProtectionActivity.class);
        ActivityLauncher.startActivity(this, intent);
        // Finishing after the launch drops this step from the back stack, so Back from spam
        // protection does not return here.
        finish();
    }

    @Override
    protected OnBoardingAnimatedCircle getAnimatedCircle() {
        return (OnBoardingAnimatedCircle) findViewById(R.id.onboarding_rainbow);
    }

    @Override
    protected View getTitleView() {
        return findViewById(R.id.spam_title);
    }

    @Override
    protected int getLayoutResId() {
            return R.layout.activity_spam_protecton_onboarding;
    }

    @Override
    protected ImageView getImageView() {
        return (ImageView) findViewById(R.id.onboarding_spam_icon);
    }

    @Override
    protected ViewGroup getContainerView() {
        return (ViewGroup) findViewById(R.id.main_container_spam);
    }
}

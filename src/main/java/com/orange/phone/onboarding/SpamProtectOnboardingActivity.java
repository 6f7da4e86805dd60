/*
 * The base onboarding step gets its layout, views and analytics tag from this class. On the step
 * action it opens the spam protection screen and finishes, which removes this onboarding screen
 * from the back stack.
 */
package com.orange.phone.onboarding;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.spam.SpamProtectionActivity;
import com.orange.phone.util.UiUtil;

public class SpamProtectOnboardingActivity extends SingleOnboardingStepActivity {
    @Override
    protected void onStepAction() {
        Intent intent = new Intent(this, SpamProtectionActivity.class);
        UiUtil.startActivitySafely(this, intent);
        finish();
    }

    @Override
    protected OnBoardingAnimatedCircle getAnimatedCircle() {
        // These casts assume the layout from getLayoutResId declares the ids with these view
        // types. If it does not, a ClassCastException is thrown at runtime.
        return (OnBoardingAnimatedCircle) findViewById(R.id.onboarding_rainbow);
    }

    @Override
    protected View getStepView() {
        return findViewById(R.id.spam_title);
    }

    @Override
    protected int getLayoutResId() {
            return R.layout.activity_spam_protecton_onboarding;
    }

    @Override
    protected ImageView getButtonView() {
        return (ImageView) findViewById(R.id.onboarding_spam_icon);
    }

    @Override
    protected ViewGroup getRootGroup() {
        return (ViewGroup) findViewById(R.id.main_container_spam);
    }

    @Override
    protected ActivityTag getActivityTag() {
        // Reports under the shared ONBOARDING tag rather than a tag specific to this screen.
        return CoreActivityTag.ONBOARDING;
    }
}

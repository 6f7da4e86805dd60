/*
 * Describes one onboarding step: its layout, the view ids the activity looks up inside it, and the
 * corner the reveal starts from. Being serializable, a list of steps can travel in an intent
 * extra.
 */
package com.orange.phone.onboarding;

import com.orange.phone.R;

import java.io.Serializable;

class OnBoardingStep implements Serializable {
    private final int mLayoutId;
    private final String mStepKey;
    private boolean mShouldBeAnimatedFromStart;
    private boolean mShouldBeAnimatedFromTop;
    private int mRootLayoutId;
    private int mAnimatedCircleId;
    private int mExplanationsContainerId;
    private int mPointedPictureId;
    private int mAnimatedLineId;
    private int mStepTextId;

    OnBoardingStep(int layout, String stepKey) {
        mStepKey = stepKey;
        mLayoutId = layout;
        mShouldBeAnimatedFromTop = false;
        mShouldBeAnimatedFromStart = false;

        // Only the EMERGENCY_NUMBER key fills the view ids and sets both origin flags. Any other
        // key keeps every id at 0 and both flags false, leaving only the layout set.
        if ("EMERGENCY_NUMBER".equals(stepKey)) {
            mRootLayoutId = R.id.parent_layout;
            mExplanationsContainerId = R.id.explanations_container;
            mAnimatedCircleId = R.id.flower_animated_circle;
            mPointedPictureId = R.id.download_app;
            mAnimatedLineId = R.id.onboarding_record_call_explanation_line;
            mStepTextId = R.id.take_call_on_cover_screen_title;
            mShouldBeAnimatedFromStart = true;
            mShouldBeAnimatedFromTop = true;
        }
    }

    int getAnimatedCircleId() {
        return mAnimatedCircleId;
    }

    int getAnimatedLineId() {
        return mAnimatedLineId;
    }

    int getExplanationsContainerId() {
        return mExplanationsContainerId;
    }

    int getLayoutId() {
        return mLayoutId;
    }

    int getPointedPictureId() {
        return mPointedPictureId;
    }

    int getRootLayoutId() {
        return mRootLayoutId;
    }

    public int getStepTextId() {
        return mStepTextId;
    }

    boolean shouldAnimateFromStart() {
        return mShouldBeAnimatedFromStart;
    }

    boolean shouldAnimateFromTop() {
        return mShouldBeAnimatedFromTop;
    }

}

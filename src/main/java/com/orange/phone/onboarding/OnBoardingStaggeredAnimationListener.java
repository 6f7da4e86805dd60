/*
 * Chains two view animations off one watched Animation. When it starts, otherAnim begins on view2.
 * When it ends, both stored animations get the same start offset and view1Anim begins on view1.
 */
package com.orange.phone.onboarding;

import android.view.View;
import android.view.animation.Animation;

import app.animation.AnimationEndListener;

class OnBoardingStaggeredAnimationListener extends AnimationEndListener {
    final OnBoardingAnimatedCircle circle;
    final Animation otherAnim;
    final int startOffset;
    final Animation view1Anim;
    final View view1;
    final View view2;
    OnBoardingStaggeredAnimationListener(OnBoardingAnimatedCircle circle, Animation view1Anim, int startOffset, Animation otherAnim, View view1, View view2) {
        this.circle = circle;
        this.view1Anim = view1Anim;
        this.startOffset = startOffset;
        this.otherAnim = otherAnim;
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view1Anim.setStartOffset(startOffset);
        otherAnim.setStartOffset(startOffset);

        // view1 begins only after the watched animation has ended, plus startOffset. For example,
        // a 300 ms watched animation and an offset of 200 start view1 moving about 500 ms after
        // view2, if otherAnim had no offset of its own.
        view1.startAnimation(view1Anim);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        view2.startAnimation(otherAnim);
    }
}

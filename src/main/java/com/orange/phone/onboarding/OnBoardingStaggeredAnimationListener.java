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
    OnBoardingStaggeredAnimationListener(OnBoardingAnimatedCircle c, Animation a1, int o, Animation a2, View v1, View v2) {
        circle = c;
        view1Anim = a1;
        startOffset = o;
        otherAnim = a2;
        view1 = v1;
        view2 = v2;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // The offset is set at the end, so it delays the next start of both animations; otherAnim
        // already began when the watched animation started.
        view1Anim.setStartOffset(startOffset);
        otherAnim.setStartOffset(startOffset);

        view1.startAnimation(view1Anim);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        // view2 starts together with the watched animation; view1 waits for it to end.
        view2.startAnimation(otherAnim);
    }
}

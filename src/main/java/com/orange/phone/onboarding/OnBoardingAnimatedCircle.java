/*
 * A frame layout that inflates two circle images and plays animations on them. The fill animation
 * runs on the first image, and its listener also receives both images. The slide pair starts only
 * on the first view; a staggered listener holds the second animation and the delay.
 */
package com.orange.phone.onboarding;

import strings.AnimRes;
import strings.IdRes;
import strings.LayoutRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A filling circle animation has to be played in few onboarding activities : this code handles this step of the onboarding.
 */
public class OnBoardingAnimatedCircle extends FrameLayout {

    private ImageView firstImage;
    private ImageView secondImage;

    public OnBoardingAnimatedCircle(Context context, AttributeSet attrs) {
        // Delegates with a zero style attribute. This two-argument form is the one used when the
        // view is inflated from XML.
        this(context, attrs, 0);
    }

    private void initViews() {
        inflate(getContext(), LayoutRes.animated_onboarding_circle_layout, this);
        firstImage = (ImageView) findViewById(IdRes.circle_picture1);
        secondImage = (ImageView) findViewById(IdRes.circle_picture2);
    }

    public OnBoardingAnimatedCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are inflated on every construction path, so both image fields are set before
        // any animation call.
        initViews();
    }

    public void playCircleAnimation() {
        playFillAnimation(firstImage, secondImage);
    }

    private void playFillAnimation(View firstView, View secondView) {
        Animation filled_circle_animation = AnimationUtils.loadAnimation(firstView.getContext(), AnimRes.filled_circle_animation);
        // Uses a fixed 400 ms, replacing the duration in the animation resource.
        filled_circle_animation.setDuration(400);
        // behave like the animation was present on the view
        filled_circle_animation.setFillAfter(true);
        // The listener receives this view and both images.
        filled_circle_animation.setAnimationListener(new OnBoardingCircleStarter(this, firstView, secondView));
        firstView.startAnimation(filled_circle_animation);
    }

    private void playSlideAnimation(View firstView, View secondView, int offset) {
        Animation slideAnimation = AnimationUtils.loadAnimation(firstView.getContext(), AnimRes.slideup_fadeout);
        Animation slideAnimation2 = AnimationUtils.loadAnimation(secondView.getContext(), AnimRes.slideup_fadeout_single);
        chainAnimations(firstView, secondView, slideAnimation, slideAnimation2, offset);
        // Only the first animation is started. The second is handed to the staggered listener
        // along with the offset.
        firstView.startAnimation(slideAnimation);
    }

    private void chainAnimations(View firstView, View secondView, Animation firstAnimation, Animation secondAnimation, int offset) {
        firstAnimation.setAnimationListener(new OnBoardingStaggeredAnimationListener(this, firstAnimation, offset, secondAnimation, firstView, secondView));
    }

    /**
     * Static entry point for other classes in the package; the delay is passed on as the slide
     * offset.
     */
    static void playEnterAnimation(OnBoardingAnimatedCircle onBoardingAnimatedCircle, View top, View bottom, int delay) {
        onBoardingAnimatedCircle.playSlideAnimation(top, bottom, delay);
    }
}

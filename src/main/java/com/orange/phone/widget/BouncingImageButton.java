/*
 * Composite button that inflates its own layout and shows a drawable from a styled attribute on an
 * inner ImageButton. It can bob that image up and down while an animated shadow view plays. Child
 * views are looked up in onFinishInflate, so animateBouncingViewAndShadow needs inflation to have
 * finished. Starting and stopping both do nothing when animations are disabled in
 * DialerPreferences.
 */
package com.orange.phone.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.orange.phone.R;
import com.orange.phone.ResourceIds;
import com.orange.phone.settings.DialerPreferences;

/** Button with bouncing image for Drawable animation resource */
public class BouncingImageButton extends ConstraintLayout {
  private ImageButton mAnimatedPicture;
  private ImageView mButtonShadow;
  private Drawable mAnimatedPictureDrawable;
  private ObjectAnimator mBounceAnimator;
  private AnimationDrawable mButtonShadowBackground;

  /**
   * Length of one bounce in milliseconds.
   */
  private static int ANIMATION_DURATION = 400;
  /**
   * Peak offset in pixels; a negative value moves the image up.
   */
  private static int Y_TRANSLATION = -15;

  public BouncingImageButton(Context context) {
    this(context, null);
  }

  public BouncingImageButton(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public BouncingImageButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.bouncingImageButtonAttrs);
    // Index 0 of the attribute array holds the picture; it is null when the attribute is unset.
    mAnimatedPictureDrawable = array.getDrawable(0);
    array.recycle();

    // Inflating with this as root adds the layout's children to this view.
    ViewGroup.inflate(context, R.layout.bouncing_image_button, this);
  }

  /**
   * Only stores the drawable, which reaches the button in onFinishInflate; a call after that does
   * not change the image.
   */
  protected void setAnimatedPictureDrawable(Drawable drawable) {
    mAnimatedPictureDrawable = drawable;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    mAnimatedPicture = (ImageButton) findViewById(R.id.bouncing_button_id);
    mAnimatedPicture.setImageDrawable(mAnimatedPictureDrawable);
    mButtonShadow = (ImageView) findViewById(R.id.button_shadow_id);
    // The shadow's background must be an AnimationDrawable, or this cast fails.
    mButtonShadowBackground = (AnimationDrawable) mButtonShadow.getBackground();
  }

  private void animateBackgroundDrawable(boolean animate) {
    // Skipped when the shadow has no background.
    if (mButtonShadowBackground != null) {
      if (animate) {
        mButtonShadowBackground.start();
        mButtonShadow.setVisibility(VISIBLE);
      } else {
        mButtonShadowBackground.stop();
        mButtonShadow.setVisibility(GONE);
      }
    }
  }

  /** Starts or stops the animation of the bouncing button. */
  public void animateBouncingViewAndShadow(boolean animate) {
    // animate only if animation enabled in preferences
    if (DialerPreferences.getInstance().isAnimationEnabled()) {
      if (animate) {
        if (mBounceAnimator != null) {
          // Cancels a running bounce so two animators never drive translationY at the same time.
          mBounceAnimator.cancel();
        }
        // Keyframes 0, -15, 0 make each 400 ms cycle rise and fall back to rest.
        mBounceAnimator =
 ObjectAnimator.ofFloat(
 mAnimatedPicture,
 "translationY",
 0,
 Y_TRANSLATION,
 0);
        mBounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBounceAnimator.setDuration(ANIMATION_DURATION);
        mBounceAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mBounceAnimator.start();
      } else {
        if (mBounceAnimator != null) {
          mAnimatedPicture.clearAnimation();
          mBounceAnimator.cancel();
          // Returns the image to rest, since cancel leaves it wherever the animation stopped.
          mAnimatedPicture.setTranslationY(0);
        }
      }
      // The shadow starts or stops together with the bounce.
      animateBackgroundDrawable(animate);
    }
  }
}

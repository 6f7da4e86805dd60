package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the view when its fade-in animation starts and restores its alpha if cancelled. */
class FadeInListener extends AnimatorListenerAdapter {

  final View view;

  FadeInListener(View view, AnimationCallback callback) {
    this.view = view;
  }

  /**
   * This runs after any start delay, so the view stays hidden until the fade actually begins.
   */
  @Override
  public void onAnimationStart(Animator animation) {
    // Make view visible at the beginning of the animation.
    view.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animator animation) {}

  /**
   * Jumps to full opacity so a cancelled fade-in never leaves the view half-transparent.
   */
  @Override
  public void onAnimationCancel(Animator animator) {
    view.setAlpha(1);
  }
}

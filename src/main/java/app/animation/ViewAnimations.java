/*
 * Starts fade and scale animations through each view's ViewPropertyAnimator and attaches a
 * listener that shows the view when the animation starts or hides it when it ends. Each entry
 * point sets the starting property value, cancels the running animation, configures the animator,
 * then starts it. A duration of -1 skips setDuration and keeps the animator's current duration.
 * scaleIn and scaleOut share animateScale.
 */
package app.animation;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Helpers for fade and scale animations on views. */
public class ViewAnimations {

  /**
   * Curve that starts fast and slows toward the end; scaleIn uses it.
   */
  public static final Interpolator decelerateInterpolator =
      new PathInterpolator(0.0f, 0.0f, 0.2f, 1f);
  public static final Interpolator accelerateInterpolator =
      new PathInterpolator(0.4f, 0.0f, 1f, 1.0f);
  public static final Interpolator standardInterpolator =
      new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);

  /** Removes the listener and cancels any running animation of the view. */
  public static void cancelAnimations(View child) {
    ViewPropertyAnimator animator = child.animate();
    animator.setListener(null);
    animator.cancel();
  }

  /** Fade-in a view after a specified delay. */
  public static void fadeInWithDelay(
      View view, int duration, int delay, final AnimationCallback callback) {
    // Alpha is reset before cancel, so the old listener's cancel handler runs against the new
    // starting value; FadeInListener makes the view visible again when the fade starts.
    view.setAlpha(0);
    ViewPropertyAnimator propertyAnimator = view.animate();
    propertyAnimator.cancel();
    propertyAnimator.setStartDelay(delay);
    propertyAnimator.alpha(1).withLayer().setListener(new FadeInListener(view, callback));
    if (duration != -1) {
      propertyAnimator.setDuration(duration);
    }
    propertyAnimator.start();
  }

  /** Fade-out a view and hide it once the animation ends. */
  public static void fadeOutWithCallback(View view, int duration, AnimationCallback callback) {
    view.setAlpha(1);
    ViewPropertyAnimator propertyAnimator = view.animate();
    propertyAnimator.cancel();
    propertyAnimator.alpha(0).withLayer().setListener(new FadeOutListener(view, callback));
    if (duration != -1) {
      propertyAnimator.setDuration(duration);
    }
    propertyAnimator.start();
  }

  public static void scaleIn(View view, int duration, int delay) {
    animateScale(
        view, 0, 1, duration, delay, new ScaleInListener(view), ViewAnimations.decelerateInterpolator);
  }

  private static void animateScale(
      View view,
      int from,
      int to,
      int duration,
      int delay,
      AnimatorListenerAdapter listener,
      Interpolator interpolator) {
    view.setScaleX(from);
    view.setScaleY(from);

    ViewPropertyAnimator animator = view.animate();
    // Cancelling fires the previous listener's cancel handler, so a running ScaleOutListener hides
    // the view first; a new ScaleInListener shows it again on start.
    animator.cancel();
    animator
        .setInterpolator(interpolator)
        .scaleX(to)
        .scaleY(to)
        .setListener(listener)
        .withLayer();
    if (duration != -1) {
      animator.setDuration(duration);
    }
    animator.setStartDelay(delay);
    animator.start();
  }

  public static void scaleOut(View view, int duration) {
    // Zero delay, with an accelerating curve so the view shrinks slowly at first and quickly at
    // the end.
    animateScale(
        view, 1, 0, duration, 0, new ScaleOutListener(view), ViewAnimations.accelerateInterpolator);
  }

  public static void fadeIn(View view, int duration) {
    // Passes a zero delay and a null callback; FadeInListener stores only the view.
    fadeInWithDelay(view, duration, 0, null);
  }
}

package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the view when its scale-in animation starts and restores its scale if cancelled. */
class ScaleInListener extends AnimatorListenerAdapter {

  final View view;

  ScaleInListener(View view) {
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    view.setVisibility(View.VISIBLE);
  }

  /**
   * Snaps to full size so a cancelled scale-in leaves the view visible at normal scale.
   */
  @Override
  public void onAnimationCancel(Animator animator) {
    view.setScaleX(1);
    view.setScaleY(1);
  }
}

package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the view when its scale-out animation ends or is cancelled. */
class ScaleOutListener extends AnimatorListenerAdapter {

  final View view;

  ScaleOutListener(View view) {
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    view.setVisibility(View.GONE);
  }

  /**
   * Leaves the view gone and at zero scale, matching a scale-out that ran to completion.
   */
  @Override
  public void onAnimationCancel(Animator animator) {
    view.setVisibility(View.GONE);
    view.setScaleX(0);
    view.setScaleY(0);
  }
}

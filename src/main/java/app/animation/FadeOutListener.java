package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the view when its fade-out animation ends or is cancelled. */
class FadeOutListener extends AnimatorListenerAdapter {

  /**
   * Leaves the view fully faded out: gone and, on cancel, transparent.
   */
  final View view;

  FadeOutListener(View view, AnimationCallback callback) {
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    view.setVisibility(View.GONE);
  }

  /**
   * A cancelled fade-out still leaves the view gone and transparent, as if the fade had finished.
   */
  @Override
  public void onAnimationCancel(Animator animator) {
    view.setVisibility(View.GONE);
    view.setAlpha(0);
  }
}

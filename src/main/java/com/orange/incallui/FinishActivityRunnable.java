/*
 * Finishes the presenter's activity when one exists and, if the UI was cancelled, also turns off
 * the closing transition animation.
 */
package com.orange.incallui;

class FinishActivityRunnable implements java.lang.Runnable {
  final InCallPresenter presenter;

  @Override
  public void run() {
    if (InCallPresenter.getActivity(presenter) != null) {
      InCallPresenter.getActivity(presenter).finish();

      if (InCallPresenter.isUiCancelled(presenter)) {
        InCallPresenter.getActivity(presenter).overridePendingTransition(0, 0);
      }
    }
  }

  FinishActivityRunnable(InCallPresenter presenter) {
    this.presenter = presenter;
  }
}

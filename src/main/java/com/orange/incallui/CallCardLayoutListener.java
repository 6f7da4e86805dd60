/*
 * A one-shot global layout listener. On a layout pass, if the secondary call info view's observer
 * is alive, the listener removes itself and reapplies the fragment's current dialpad visibility
 * through setDialpadVisible.
 */
package com.orange.incallui;

import android.view.ViewTreeObserver;

class CallCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final CallCardFragment fragment;

   CallCardLayoutListener(CallCardFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onGlobalLayout() {
      ViewTreeObserver observer = CallCardFragment.getSecondaryCallInfo(this.fragment).getViewTreeObserver();
      if (!observer.isAlive()) {
         return;
      }

      observer.removeOnGlobalLayoutListener(this);
      this.fragment.setDialpadVisible(CallCardFragment.isDialpadVisible(this.fragment));
   }
}

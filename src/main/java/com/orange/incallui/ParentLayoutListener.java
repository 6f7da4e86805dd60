/*
 * Removes itself on the first global layout pass. If the observer captured at registration is no
 * longer alive, it uses the group's current observer, because a dead ViewTreeObserver throws
 * IllegalStateException on removal.
 */
package com.orange.incallui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class ParentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final CallCardFragment fragment;
   final ViewTreeObserver observer;
   final ViewGroup group;

   ParentLayoutListener(CallCardFragment fragment, ViewTreeObserver observer, ViewGroup group) {
      this.fragment = fragment;
      this.observer = observer;
      this.group = group;
   }

   @Override
   public void onGlobalLayout() {
      ViewTreeObserver obs = this.observer;
      if (!obs.isAlive()) {
         obs = this.group.getViewTreeObserver();
      }

      obs.removeOnGlobalLayoutListener(this);
   }
}

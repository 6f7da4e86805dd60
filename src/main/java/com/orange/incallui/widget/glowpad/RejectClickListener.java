/*
 * Click handler for the banner's reject action: calls onRetry on the glow pad's listener and
 * records a second-call-reject analytics event.
 */
package com.orange.incallui.widget.glowpad;

import android.view.View;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;

class RejectClickListener implements View.OnClickListener {
  final ODGlowPadView glowPad;

  @Override
  public void onClick(View v) {
    glowPad.getListener().onRetry();
    Analytics.getInstance().trackEvent(glowPad.getContext(), CoreEventTag.SECOND_CALL_REJECT);
  }

  RejectClickListener(ODGlowPadView glowPad) {
    this.glowPad = glowPad;
  }
}

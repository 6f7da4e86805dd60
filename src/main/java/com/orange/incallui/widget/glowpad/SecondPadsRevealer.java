/*
 * Second hint stage: shows icons 2 and 5, then queues the third stage 250 ms later on the glow
 * pad's handler.
 */
package com.orange.incallui.widget.glowpad;

import android.view.View;

class SecondPadsRevealer implements Runnable {
  final ODGlowPadView glowPad;

  @Override
  public void run() {
    glowPad.hintIcon2.setVisibility(View.VISIBLE);
    glowPad.hintIcon5.setVisibility(View.VISIBLE);
    glowPad.padHandler.postDelayed(glowPad.showThirdPadsTask, 250);
  }

  SecondPadsRevealer(ODGlowPadView glowPad) {
    this.glowPad = glowPad;
  }
}

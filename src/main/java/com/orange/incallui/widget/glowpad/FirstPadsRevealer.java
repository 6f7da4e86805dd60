/*
 * First step of the staged hint animation: shows hint icons 1 and 4, then queues the second stage
 * 250 ms later on the glow pad's handler.
 */
package com.orange.incallui.widget.glowpad;

import android.view.View;

class FirstPadsRevealer implements Runnable {
  final ODGlowPadView glowPad;

  @Override
  public void run() {
    glowPad.hintIcon1.setVisibility(View.VISIBLE);
    glowPad.hintIcon4.setVisibility(View.VISIBLE);
    glowPad.padHandler.postDelayed(glowPad.showSecondPadsTask, 250);
  }

  FirstPadsRevealer(ODGlowPadView glowPad) {
    this.glowPad = glowPad;
  }
}

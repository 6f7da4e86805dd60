/*
 * Last hint stage: shows icons 3 and 6 and queues resetPadsTask 250 ms later, which starts the
 * next cycle.
 */
package com.orange.incallui.widget.glowpad;

import android.view.View;

class ThirdPadsRevealer implements Runnable {
  final ODGlowPadView glowPad;

  @Override
  public void run() {
    glowPad.hintIcon3.setVisibility(View.VISIBLE);
    glowPad.hintIcon6.setVisibility(View.VISIBLE);
    glowPad.padHandler.postDelayed(glowPad.resetPadsTask, 250);
  }

  ThirdPadsRevealer(ODGlowPadView glowPad) {
    this.glowPad = glowPad;
  }
}

package com.orange.incallui;

import android.content.Context;

public interface InCallView extends CallViewBase {

  void setEnabled(boolean enabled);

  // Toggle dialpad visibility
  void setDialpadVisible(boolean visible);

  void setAudioRoutesVisible(boolean visible);

  // Audio routing: set the current audio route
  void setAudioRoute(int route);

  // Mute state
  void setMuted(boolean muted);

  /**
   * The presenter shows this when a call enters INCALL from OUTGOING or INCOMING and is not
   * blocked.
   */
  void showInCallError();

  // Button state: Set visibility
  void setButtonVisible(CallButtonLayout.Buttons button, boolean visible);

  // Button state: Set enabled
  void setButtonEnabled(CallButtonLayout.Buttons button, boolean enabled);

  // Hold/swap setting
  void setHoldSwapVisible(boolean visible);

  Context getContext();

  // Close dialpad
  void closeDialpad();

  /**
   * The presenter calls this on audio route changes, and from toggleSpeaker when Bluetooth is a
   * supported route.
   */
  void finishActivity();
}

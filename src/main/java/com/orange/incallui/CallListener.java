package com.orange.incallui;

import android.telecom.Call;

/**
 * Interface for the call objects to call back when call state changes.
 */
interface CallListener {

  /**
   * Returns the DialerCall that wraps the given telecom call.
   */
  DialerCall getDialerCall(Call call);

  /**
   * Called when something about the call object has changed.
   */
  void onCallUpdated(DialerCall call);

  /**
   * Called when the sphere of a call has changed.
   */
  void onSphereChanged(DialerCall call, String oldSphere, String newSphere,
                       boolean onName, boolean onNumber, boolean userUnlocked);

  /**
   * Called when address of a child call has changed.
   */
	void onChildAddressChanged(DialerCall call, boolean userUnlocked);
	
	/**
	 * Called when the last forwarded number of a call has changed.
	 */
	void onLastForwardedChanged(DialerCall call, boolean oUserUnlocked);
  
  /**
   * Called when a state change has moved the call to state 10.
   */
  void onEmergencyChanged(DialerCall call, boolean userUnlocked);
}

/*
 * Forwards call list state changes to the owning OngoingCallFragment by calling refreshState after
 * every change. Calls being added or removed trigger nothing.
 */
package com.orange.phone;

import com.orange.incallui.CallListListener2;
import com.orange.incallui.CallList;
import com.orange.incallui.DialerCall;

class InCallListener implements CallListListener2 {
    final OngoingCallFragment outer;

    @Override
    public void onCallAdded(DialerCall call) {
    }

    @Override
    public void onStateChangedDone(CallList callList) {
        OngoingCallFragment.refreshState(outer);
    }

    @Override
    public void onCallRemoved(DialerCall call) {

    }

    InCallListener(OngoingCallFragment outer) {
        this.outer = outer;
    }
}

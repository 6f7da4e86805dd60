/*
 * Holds one FakeCallConnection built with state 4 and marked active in the constructor, so a
 * presenter reading this list finds it through getActiveCall, which gives null once isActiveCall
 * turns false.
 */
package com.orange.phone.spam;

import com.orange.incallui.CallList;
import com.orange.incallui.DialerCall;

class FakeCallManager extends CallList {
    private DialerCall fakeConnection;
    final SpamFakeCallActivity activity;

    FakeCallManager(SpamFakeCallActivity activity) {
        super();
        this.activity = activity;
        fakeConnection = new FakeCallConnection(this, 4, activity);
        fakeConnection.markActive();
    }

    @Override
    public DialerCall getActiveCall() {
        return fakeConnection.isActiveCall() ? fakeConnection : null;
    }
}

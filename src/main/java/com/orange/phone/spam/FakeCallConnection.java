/*
 * Gives the in-call screen a call object whose answers are all fixed (a constant number,
 * presentation 1, sphere "default", no properties or capabilities, capability mask 0), except the
 * account handle, which it reads from the owning activity through the manager.
 */
package com.orange.phone.spam;

import android.telecom.PhoneAccountHandle;

import com.orange.incallui.DialerCall;

class FakeCallConnection extends DialerCall {
    final FakeCallManager callManager;
    final SpamFakeCallActivity activity;

    FakeCallConnection(FakeCallManager callManager, int state, SpamFakeCallActivity activity) {
        super(state);
        this.callManager = callManager;
        this.activity = activity;
    }

    @Override
    public PhoneAccountHandle getAccountHandle2() {
        // FakeCallManager passes its own activity as the third constructor argument too, so
        // callManager.activity and the activity field are the same object; the handle is read at
        // call time, not kept here.
        return SpamFakeCallActivity.getPhoneAccountHandle(callManager.activity);
    }

    @Override
    public int getHandlePresentation() {
        return 1;
    }

    @Override
    public String getNumber() {
        return "0745673401";
    }

    @Override
    public String getSphere() {
        return "default";
    }

    @Override
    public boolean hasProperty2(int property) {
        return false;
    }

    @Override
    public boolean hasCapability(int capabilities) {
        return false;
    }

    @Override
    public int getCallCapabilities() {
        return 0;
    }
}

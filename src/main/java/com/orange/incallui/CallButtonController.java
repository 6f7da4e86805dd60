package com.orange.incallui;

import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;

import java.util.List;

/**
 * Sends the user's call actions to telecom: through the telecom Call of a DialerCall, or through
 * the bound in-call service for audio and mute.
 */
public class CallButtonController {

    private static final CallButtonController INSTANCE = new CallButtonController();

    private InCallService inCallService;

    public static CallButtonController getInstance() {
        return INSTANCE;
    }

    void register(InCallService service) {
        inCallService = service;
    }

    void unregister() {
        inCallService = null;
    }

    private static Call getTelecomCall(String callId) {
        return CallList.getInstance().getTelecomCallById(callId);
    }

    public void answerCall(String callId) {
        Call call = getTelecomCall(callId);
        if (call != null) {
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    public void rejectCall(String callId, boolean rejectWithMessage, String message) {
        Call call = getTelecomCall(callId);
        if (call != null) {
            call.reject(rejectWithMessage, message);
        }
    }

    /**
     * Disconnects the call: used for a ringing call, a call waiting for its account and a call
     * being hung up.
     */
    public void stopRinging(String callId) {
        endCall(callId);
    }

    public void endCall(String callId) {
        Call call = getTelecomCall(callId);
        if (call != null) {
            call.disconnect();
        }
    }

    /**
     * Ends the call shown on the in-call screen.
     */
    public void endCall() {
        DialerCall call = CallList.getInstance().getCurrentCall();
        if (call != null) {
            endCall(call.getId());
        }
    }

    public void hold(String callId) {
        Call call = getTelecomCall(callId);
        if (call != null) {
            call.hold();
        }
    }

    public void unhold(String callId) {
        Call call = getTelecomCall(callId);
        if (call != null) {
            call.unhold();
        }
    }

    public void unholdCall(String callId) {
        unhold(callId);
    }

    /**
     * Holds the active call, or resumes the held one.
     */
    public void toggleHold() {
        CallList callList = CallList.getInstance();
        DialerCall active = callList.getActiveCall();
        if (active != null) {
            hold(active.getId());
        } else if (callList.getHeldCall() != null) {
            unhold(callList.getHeldCall().getId());
        }
    }

    /**
     * Merges the call with the first call it can be conferenced with, or merges an existing
     * conference.
     */
    public void mergeCalls(String callId) {
        Call call = getTelecomCall(callId);
        if (call == null) {
            return;
        }
        List<Call> conferenceable = call.getConferenceableCalls();
        if (!conferenceable.isEmpty()) {
            call.conference(conferenceable.get(0));
        } else if (call.getDetails().can(Call.Details.CAPABILITY_MERGE_CONFERENCE)) {
            call.mergeConference();
        }
    }

    public void mergeToConference(String callId) {
        mergeCalls(callId);
    }

    public void swapCalls(String callId) {
        Call call = getTelecomCall(callId);
        if (call != null && call.getDetails().can(Call.Details.CAPABILITY_SWAP_CONFERENCE)) {
            call.swapConference();
        } else if (call != null) {
            call.unhold();
        }
    }

    /**
     * Places a call that waits for its account through the chosen account.
     */
    public void setAccountHandle(String callId, PhoneAccountHandle accountHandle, boolean setDefault) {
        Call call = getTelecomCall(callId);
        if (call != null) {
            call.phoneAccountSelected(accountHandle, setDefault);
        }
    }

    public void setMuted(boolean muted) {
        if (inCallService != null) {
            inCallService.setMuted(muted);
        }
    }

    public void setMute(boolean muted) {
        setMuted(muted);
    }

    public void setAudioRoute(int route) {
        if (inCallService != null) {
            inCallService.setAudioRoute(route);
        }
    }

    /**
     * True while telecom lets the user add another call.
     */
    public boolean hasAudioRoutes() {
        return inCallService != null && inCallService.canAddCall();
    }

    public boolean isAddCallEnabled() {
        return hasAudioRoutes();
    }
}

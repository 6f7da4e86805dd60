/*
 * Holds every call the in-call service reports, wrapping each telecom Call in a DialerCall kept in
 * an ordered list, a map by call id and a map by telecom Call. Telecom events come in through
 * onCallAdded and onCallRemoved. Each DialerCall is built with this list as its CallListener, so
 * its change callbacks land here and fan out to list-wide CallListListener2 listeners and to
 * per-call InCallStateListener2 listeners keyed by call id. Lookups such as getActiveCall scan the
 * ordered list for the first call in a given state code, the codes named in CallStateNames. A
 * number registered with addNumberToAnswerAndHangUp is consumed by the next added call carrying
 * it, which is answered and then disconnected once it turns active.
 */
package com.orange.incallui;

import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;

import com.orange.phone.endcall.EndCallManager$RejectCause;
import com.orange.phone.sphere.SphereManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The calls that the in-call service is told about.
 */
public class CallList implements CallListener {

    /**
     * Created when the class loads; getInstance returns this same object every time.
     */
    private static final CallList INSTANCE = new CallList();

    /**
     * In the order the calls were added.
     */
    private final List<DialerCall> calls = new CopyOnWriteArrayList<>();
    /**
     * Keyed by DialerCall id; removeCall drops the entry, while telecomCalls keeps the call until
     * telecom removes it.
     */
    private final ConcurrentHashMap<String, DialerCall> callMap = new ConcurrentHashMap<>();
    /**
     * Used by getDialerCall and getTelecomCallById; only onCallRemoved and clear take entries out.
     */
    private final Map<Call, DialerCall> telecomCalls = new ConcurrentHashMap<>();
    private final List<CallListListener2> listeners = new CopyOnWriteArrayList<>();
    /**
     * One list per call id, created on the first addListener for that id and dropped with the call
     * in removeCall.
     */
    private final Map<String, List<InCallStateListener2>> callListeners = new ConcurrentHashMap<>();
    /**
     * Numbers that the screening service asked to answer and hang up, with the reject cause.
     */
    private final Map<String, EndCallManager$RejectCause> answerAndHangUp = new ConcurrentHashMap<>();

    public static CallList getInstance() {
        return INSTANCE;
    }

    /**
     * The first active call, or null.
     */
    public DialerCall getActiveCall() {
        // The first call in addition order whose state is 3, named ACTIVE in CallStateNames.
        return getCallWithState(3, 0);
    }

    /**
     * The account of the active call; null without an active call.
     */
    public PhoneAccountHandle getActiveAccountHandle() {
        DialerCall call = getActiveCall();
        return call == null ? null : call.getAccountHandle2();
    }

    public boolean hasActiveCall() {
        return getActiveCall() != null;
    }

    void onCallAdded(InCallServiceImpl service, Call telecomCall) {
        PhoneAccountHandle handle = telecomCall.getDetails().getAccountHandle();
        // Without an account handle from telecom the call gets a null sphere.
        String sphere = handle == null ? null : SphereManager2.getInstance().getSphereForAccount(handle).getSphereId();
        DialerCall call = new DialerCall(telecomCall, this, InCallPresenter.getInstance(), sphere);
        int state = call.getState();
        // States 4 and 5 (INCOMING and CALL_WAITING) mark the call as incoming.
        call.setIncoming(state == 4 || state == 5);
        // The call goes into all three structures before any listener runs, so listeners can
        // already find it by id or by telecom call.
        calls.add(call);
        callMap.put(call.getId(), call);
        telecomCalls.put(telecomCall, call);
        for (CallListListener2 listener : listeners) {
            listener.onCallAdded(call);
        }
        // A null number is turned into the same key that addNumberToAnswerAndHangUp stores for a
        // null number, so the two sides match.
        String number = call.getNumber() == null ? "" : call.getNumber();
        // The entry is consumed whatever the state: if the number arrives as a waiting call (state
        // 5), the entry is dropped and the call is announced as incoming like any other.
        EndCallManager$RejectCause cause = answerAndHangUp.remove(number);
        if (cause != null && state == 4) {
            // Answered and hung up at once, see onCallUpdated.
            call.setRejectCause(cause);
            // The on-hold flag is what onCallUpdated checks to recognise this call once it becomes
            // active.
            call.setOnHold(true);
            // This branch neither calls onIncomingCall nor sends a list change, so the call is
            // never announced as ringing.
            telecomCall.answer(VideoProfile.STATE_AUDIO_ONLY);
        } else if (state == 4 || state == 5) {
            for (CallListListener2 listener : listeners) {
                listener.onIncomingCall(call);
            }
        } else {
            notifyCallListChange();
        }
    }

    /**
     * A telecom call this list never wrapped is ignored.
     */
    void onCallRemoved(Call telecomCall) {
        DialerCall call = telecomCalls.remove(telecomCall);
        if (call != null) {
            removeCall(call);
        }
    }

    /**
     * Drops the call from the list and tells the listeners.
     */
    void removeCall(DialerCall call) {
        // remove returns false for a call already dropped, so listeners hear of the removal once
        // even when a hang-up and telecom's later removal both reach here.
        if (calls.remove(call)) {
            // The telecom call stays mapped until telecom removes it: a hang-up drops the call
            // first, and the call still has to be ended and logged.
            callMap.remove(call.getId());
            // Per-call listeners go with the call; a later addListener for the same id starts a
            // new list.
            callListeners.remove(call.getId());
            for (CallListListener2 listener : listeners) {
                listener.onCallRemoved(call);
            }
            // Listeners get onCallRemoved first, then the list change.
            notifyCallListChange();
        }
    }

    void clear() {
        // The loop walks a snapshot of the copy-on-write list, so removing calls inside it does
        // not disturb the iteration.
        for (DialerCall call : calls) {
            removeCall(call);
        }
        // removeCall leaves the telecom mappings in place, so they are cleared here separately.
        telecomCalls.clear();
    }

    /**
     * The number will be answered and hung up when its call arrives.
     */
    void addNumberToAnswerAndHangUp(String number, EndCallManager$RejectCause cause) {
        answerAndHangUp.put(number == null ? "" : number, cause);
    }

    /**
     * Two passes: every listener receives onCallListChange before any listener receives
     * onStateChangedDone.
     */
    private void notifyCallListChange() {
        for (CallListListener2 listener : listeners) {
            listener.onCallListChange(this);
        }
        for (CallListListener2 listener : listeners) {
            listener.onStateChangedDone(this);
        }
    }

    private List<InCallStateListener2> getCallListeners(DialerCall call) {
        List<InCallStateListener2> list = callListeners.get(call.getId());
        // A call with no listeners gets a fresh empty list that is not stored, so the callbacks
        // below simply loop over nothing.
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public DialerCall getDialerCall(Call call) {
        // A null call gives null here, because a ConcurrentHashMap lookup with a null key throws.
        return call == null ? null : telecomCalls.get(call);
    }

    public DialerCall getCallFromTelecom(Call call) {
        return getDialerCall(call);
    }

    @Override
    public void onCallUpdated(DialerCall call) {
        // A call marked in onCallAdded that has reached state 3 (ACTIVE) is ended now; the method
        // then goes on to send a list change, since state 3 is not a ringing state.
        if (call.isOnHoldFlag() && call.getState() == 3) {
            // A call answered to be hung up
            call.getTelecomCall().disconnect();
        }
        // Ringing (4) and waiting (5) calls are announced again through onIncomingCall on each
        // update, instead of a list change.
        if (call.getState() == 4 || call.getState() == 5) {
            for (CallListListener2 listener : listeners) {
                listener.onIncomingCall(call);
            }
        } else {
            notifyCallListChange();
        }
    }

    @Override
    public void onSphereChanged(DialerCall call, String oldSphere, String newSphere, boolean onName,
            boolean onNumber, boolean userUnlocked) {
        // Only listeners registered under this call's id are told.
        for (InCallStateListener2 listener : getCallListeners(call)) {
            listener.onCallerIdChanged(call, oldSphere, newSphere, onName, onNumber, userUnlocked);
        }
    }

    @Override
    public void onChildAddressChanged(DialerCall call, boolean userUnlocked) {
        for (InCallStateListener2 listener : getCallListeners(call)) {
            listener.onPrimaryDisplayUpdate(userUnlocked);
        }
    }

    @Override
    public void onLastForwardedChanged(DialerCall call, boolean userUnlocked) {
        for (InCallStateListener2 listener : getCallListeners(call)) {
            listener.onCallerInfoRefresh(userUnlocked);
        }
    }

    /**
     * The call moved to the disconnected state.
     */
    @Override
    public void onEmergencyChanged(DialerCall call, boolean userUnlocked) {
        // Per-call listeners first, then each list-wide listener through onDisconnect, then a full
        // list change.
        for (InCallStateListener2 listener : getCallListeners(call)) {
            listener.onCallDisconnectChanged(call, userUnlocked);
        }
        for (CallListListener2 listener : listeners) {
            listener.onDisconnect(call);
        }
        notifyCallListChange();
    }

    public void addListener(CallListListener2 listener) {
        // A listener already registered is not added twice, so it is told of each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CallListListener2 listener) {
        listeners.remove(listener);
    }

    /**
     * The list for an id may be created before the call with that id is added.
     */
    public void addListener(String callId, InCallStateListener2 listener) {
        List<InCallStateListener2> list = callListeners.get(callId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callListeners.put(callId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(String callId, InCallStateListener2 listener) {
        List<InCallStateListener2> list = callListeners.get(callId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public DialerCall getCallById(String callId) {
        // A null id gives null rather than reaching the map, whose lookup rejects null keys.
        return callId == null ? null : callMap.get(callId);
    }

    /**
     * The telecom call of a listed call, or of one dropped from the list that telecom still holds.
     */
    Call getTelecomCallById(String callId) {
        // Searches telecomCalls rather than callMap, so a call dropped by removeCall is still
        // found until telecom removes it.
        for (DialerCall call : telecomCalls.values()) {
            if (call.getId().equals(callId)) {
                return call.getTelecomCall();
            }
        }
        return null;
    }

    public List<DialerCall> getCallList() {
        // The list itself is returned, not a copy, so changes made by a caller change this list.
        return calls;
    }

    public ConcurrentHashMap<String, DialerCall> getCallMap() {
        return callMap;
    }

    public boolean isEmpty() {
        return calls.isEmpty();
    }

    private DialerCall getCallWithState(int state, int index) {
        int found = 0;
        for (DialerCall call : calls) {
            if (call.getState() == state) {
                // index picks the nth matching call, counting from zero in addition order: with
                // calls [held A, active B, held C], state 8 with index 0 gives A, index 1 gives C
                // and index 2 gives null.
                if (found == index) {
                    return call;
                }
                found++;
            }
        }
        return null;
    }

    /**
     * A ringing call, or a call waiting behind another one.
     */
    public DialerCall getIncomingCall() {
        DialerCall call = getCallWithState(4, 0);
        // A ringing call (4) is preferred to a waiting call (5).
        return call != null ? call : getCallWithState(5, 0);
    }

    public DialerCall getOutgoingCall() {
        DialerCall call = getCallWithState(6, 0);
        // Dialing (6) is preferred to redialing (7).
        return call != null ? call : getCallWithState(7, 0);
    }

    /**
     * A call that telecom is still connecting.
     */
    public DialerCall getPendingOutgoingCall() {
        // State 13, named CONNECTING in CallStateNames.
        return getCallWithState(13, 0);
    }

    public DialerCall getWaitingForAccountCall() {
        return getCallWithState(12, 0);
    }

    public DialerCall getHeldCall() {
        return getCallWithState(8, 0);
    }

    public DialerCall getSecondHeldCall() {
        // The second held call in addition order, for example the other call when two are on hold.
        return getCallWithState(8, 1);
    }

    public DialerCall getDisconnectedCall() {
        return getCallWithState(10, 0);
    }

    public DialerCall getDisconnectingCall() {
        return getCallWithState(9, 0);
    }

    public DialerCall getActiveOrBackgroundCall() {
        DialerCall call = getActiveCall();
        // Falls back to a held call only when no call is active.
        return call != null ? call : getHeldCall();
    }

    /**
     * The live call to show: ringing, then outgoing, then active, then held.
     */
    public DialerCall getCurrentCall() {
        // Order tried: incoming or waiting, connecting (13), dialing or redialing, active, held; a
        // call waiting for an account (12) or one being disconnected is never returned.
        DialerCall call = getIncomingCall();
        if (call == null) {
            call = getPendingOutgoingCall();
        }
        if (call == null) {
            call = getOutgoingCall();
        }
        if (call == null) {
            call = getActiveCall();
        }
        return call != null ? call : getHeldCall();
    }

    /**
     * As getCurrentCall, then a disconnected or disconnecting call.
     */
    public DialerCall getFirstCall() {
        // The disconnected call (10) is preferred to a disconnecting one (9).
        DialerCall call = getCurrentCall();
        if (call == null) {
            call = getDisconnectedCall();
        }
        return call != null ? call : getDisconnectingCall();
    }

    /**
     * The last added call that is not disconnecting or disconnected.
     */
    public DialerCall getLatestCall() {
        // Walks from the end, so the most recently added live call wins; with [active A, dialing
        // B, disconnected C] it returns B.
        for (int i = calls.size() - 1; i >= 0; i--) {
            DialerCall call = calls.get(i);
            if (call.getState() != 9 && call.getState() != 10) {
                return call;
            }
        }
        return null;
    }
}

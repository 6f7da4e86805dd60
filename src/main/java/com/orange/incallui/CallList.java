package com.orange.incallui;

import android.telecom.PhoneAccountHandle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The calls that the in-call service is told about.
 */
public class CallList {

    private static final CallList INSTANCE = new CallList();

    private final List<DialerCall> calls = new CopyOnWriteArrayList<>();

    public static CallList getInstance() {
        return INSTANCE;
    }

    /**
     * The first active call, or null.
     */
    public DialerCall getActiveCall() {
        for (DialerCall call : calls) {
            if (call.isActiveCall()) {
                return call;
            }
        }
        return null;
    }

    /**
     * The account of the active call; null without an active call.
     */
    public PhoneAccountHandle getActiveAccountHandle() {
        DialerCall call = getActiveCall();
        return call == null ? null : call.getAccountHandle2();
    }
}

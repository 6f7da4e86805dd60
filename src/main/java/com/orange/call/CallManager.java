package com.orange.call;

import android.telecom.Call;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The calls that the watch's call service was told about.
 */
public final class CallManager {

    private static final CallManager INSTANCE = new CallManager();

    private final List<Call> calls = new CopyOnWriteArrayList<>();

    public static CallManager getInstance() {
        return INSTANCE;
    }

    void addCall(Call call) {
        calls.add(call);
    }

    /**
     * Forgets the calls once the call screens are done with them.
     */
    void release() {
        calls.clear();
    }
}

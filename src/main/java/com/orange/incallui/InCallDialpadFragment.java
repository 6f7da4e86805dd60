/*
 * Builds the in-call dialpad. Each button gets a touch listener: a press appends the button's
 * character to the dialpad's digits and starts that DTMF tone on the active call, and a release or
 * cancel stops the tone.
 */
package com.orange.incallui;

import android.app.Fragment;
import android.os.Bundle;
import android.telecom.Call;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.orange.incallui.dialpad.IncallDialpadView;
import com.orange.phone.R;

/**
 * The dialpad of the in-call screen: each key sends its DTMF tone to the active call and is added
 * to the digits shown.
 */
public class InCallDialpadFragment extends Fragment {

    /**
     * Characters in the order returned by getButtonIds: the id at index i sends KEYS.charAt(i), so
     * that array must hold at most twelve ids, in this same order.
     */
    private static final String KEYS = "123456789*0#";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.incall_dialpad_fragment, container, false);
        IncallDialpadView dialpad = view.findViewById(R.id.incall_dialpad);
        int[] ids = dialpad.getButtonIds();
        for (int i = 0; i < ids.length; i++) {
            char key = KEYS.charAt(i);
            dialpad.findViewById(ids[i]).setOnTouchListener((v, event) -> onKeyTouched(dialpad, key, event));
        }
        return view;
    }

    /**
     * The active call is looked up again on every event, so the tone stops on whichever call is
     * active at release. With no active call, the digit is still shown but no tone plays.
     */
    private boolean onKeyTouched(IncallDialpadView dialpad, char key, MotionEvent event) {
        DialerCall call = CallList.getInstance().getActiveCall();
        Call telecomCall = call == null ? null : call.getTelecomCall();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dialpad.getDigits().append(String.valueOf(key));
            if (telecomCall != null) {
                telecomCall.playDtmfTone(key);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (telecomCall != null) {
                telecomCall.stopDtmfTone();
            }
        }
        // Returning false leaves the event unconsumed, so the button still gets its normal pressed
        // and click handling.
        return false;
    }
}

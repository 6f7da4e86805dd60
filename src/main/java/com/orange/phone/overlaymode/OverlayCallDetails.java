/*
 * A DialerCall built from nothing but a number. getNumber returns that number, and the
 * presentation value is 3 when the number is null or empty and 1 otherwise.
 */
package com.orange.phone.overlaymode;

import android.text.TextUtils;

import com.orange.incallui.DialerCall;

class OverlayCallDetails extends DialerCall {
    private final String number;

    OverlayCallDetails(String number2) {
        super(3);
        number = number2;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public int getHandlePresentation() {
        return TextUtils.isEmpty(number) ? 3 : 1;
    }
}

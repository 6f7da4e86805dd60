/*
 * Sets TextView direction so that phone numbers always render left to right, with both setters
 * deciding through isPhoneNumber; any other text inherits its direction.
 */
package com.orange.phone.util;

import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

public class PhoneNumberTextUtils {

    public static void setPhoneNumberDirection(TextView view, String rawNumber) {
        if(isPhoneNumber(rawNumber)) {
            view.setTextDirection(View.TEXT_DIRECTION_LTR);
        } else {
            view.setTextDirection(View.TEXT_DIRECTION_INHERIT);
        }
    }

    public static void setPhoneNumberAlignment(TextView view, String rawNumber) {
        // Alignment to the view start is applied to every input, whether or not it is a number.
        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        if(isPhoneNumber(rawNumber)) {
            view.setTextDirection(View.TEXT_DIRECTION_LTR);
        } else {
            view.setTextDirection(View.TEXT_DIRECTION_INHERIT);
        }
    }

    /**
     * The whole string must match Patterns.PHONE, and null gives false.
     */
    public static boolean isPhoneNumber(final CharSequence numberOrContactName) {
        return (numberOrContactName != null &&  Patterns.PHONE.matcher(numberOrContactName.toString()).matches());
    }

}

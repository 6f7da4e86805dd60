/*
 * Picks the text shown for a call log entry's caller. getCallLabel tests, in order: types 3, 2 and
 * 4, then an emergency number, a private flag and an invalid number. It returns a fixed label for
 * the first match and empty otherwise. getDisplayName prefers that label, then the contact name,
 * then the raw number. isHiddenOrUnknown is true for type 3 or a number that is empty or equals
 * one of three localized strings, ignoring case.
 */
package com.orange.phone.calllog;

import android.content.Context;
import android.text.TextUtils;

import com.orange.phone.R;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.util.PhoneNumberHelper;

import emergencydata.EmergencyContact;

public class CallLogLabels {

    static CharSequence getCallLabel(Context context, CharSequence number, int type, boolean isPrivateNumber) {
        if (type == 3) {
            return context.getResources().getString(R.string.calllog_hidden_number);
        }
        if (type == 2) {
            return context.getResources().getString(R.string.calllog_blocked_number);
        }
        if (type == 4) {
            return context.getResources().getString(R.string.calllog_rejected_number);
        }
        // Uses the matching contact's title when one is found, else a formatted label with the
        // number. This test comes before isPrivateNumber, so an emergency number flagged private
        // still shows as emergency.
        if (!TextUtils.isEmpty(number) && EmergencyNumbers.isEmergencyNumber(context, number.toString())) {
            EmergencyContact contact = EmergencyNumbers.findNumber(context, number.toString());
            return contact != null ? contact.title : context.getResources().getString(R.string.emergency_call_number, number);
        }
        if (isPrivateNumber) {
            return context.getResources().getString(R.string.calllog_private_number);
        }

        if (PhoneNumberHelper.isInvalidNumber(number)) {
            return context.getResources().getString(R.string.calllog_hidden_number);
        }
        // Empty means no special label, and getDisplayName falls back to the name or the number.
        return "";
    }

    public static CharSequence getDisplayName(Context context, CharSequence number, int type, CharSequence name,
                                              boolean isPrivateNumber) {
        CharSequence ret = getCallLabel(context, number, type, isPrivateNumber);
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(number)) {
            return number;
        }
        return "";
    }

    public static boolean isHiddenOrUnknown(Context context, int type, String number) {
        // A number stored as one of these display strings also counts, compared ignoring case.
        return type == 3 ||
                TextUtils.isEmpty(number) ||
                number.equalsIgnoreCase(context.getString(R.string.calllog_hidden_number)) ||
                number.equalsIgnoreCase(context.getString(R.string.private_number)) ||
                number.equalsIgnoreCase(context.getString(R.string.unknown_number));
    }
}

package com.orange.phone.dialpad;

import android.telephony.PhoneNumberUtils;
import android.text.Spanned;
import android.text.method.DialerKeyListener;

/**
 * Key listener for the dialpad
 */
public class DialerNumberKeyListener extends DialerKeyListener {

    /**
     * Shared instance; the class holds no fields, so one listener can serve every dialpad field.
     */
    public static final DialerNumberKeyListener INSTANCE = new DialerNumberKeyListener();

    @Override
    public CharSequence filter(
            CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Normalize unicode digits and keypad letters to plain digits before filtering
        String result = PhoneNumberUtils.replaceUnicodeDigits(source.toString());
        result = PhoneNumberUtils.convertKeypadLettersToDigits(result);

        // The converted string is passed with the original start and end, which index into source,
        // so the conversion must not change the length of the text.
        CharSequence superResult = super.filter(result, start, end, dest, dstart, dend);
        if (superResult == null) {
            if (source.equals(result)) {
                // Super accepts the input and nothing was converted: keep it unchanged.
                return null;
            } else {
                // Super accepted the text, but characters were converted, so the converted range
                // is returned to replace the typed input.
                return result.subSequence(start, end);
            }
        }

        return superResult;
    }
}

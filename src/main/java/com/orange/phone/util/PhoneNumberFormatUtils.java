package com.orange.phone.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import phonenumber.PhoneNumberFormatter;

public class PhoneNumberFormatUtils {

    /**
     * Strips a leading "#...#" prefix, then everything from the last remaining '#'.
     * "#31#0612345678" gives "0612345678", "0612#" gives "0612", and null returns null.
     */
    public static String extractPhoneNumber(String number) {

        String extractedNumber = number;
        if (extractedNumber != null) {
            if (extractedNumber.startsWith("#")) {
                // Remove start #
                int end = extractedNumber.substring(1).indexOf("#");
                extractedNumber = extractedNumber.substring(end + 2);
            }

            int sharp = extractedNumber.lastIndexOf("#");
            if (sharp != -1) {
                // Remove everything from the last #
                return extractedNumber.substring(0, sharp);
            }
        }
        return extractedNumber;
    }

    /**
     * Returns null when parsing or formatting fails, and callers fall back to the raw number.
     * phoneNumber must not be null, because startsWith runs before the try.
     */
    private static String formatNumberForDisplay(final String phoneNumber, final String countryIso) {
        // Do not apply any formatting on service numbers
        if (phoneNumber.startsWith("#")
                || phoneNumber.startsWith("*")) {
            return phoneNumber;
        }

        final PhoneNumberFormatter phoneNumberUtil = PhoneNumberFormatter.getInstance();
        String formattedPhoneNumber = null;
        try {
            Phonenumber.PhoneNumber numberE164 = phoneNumberUtil.parseNumber(phoneNumber, countryIso);
            if ("KR".equals(countryIso)
                    && numberE164.getCountryCode() == phoneNumberUtil.getCountryCodeForRegion("KR")
                    && numberE164.getCountryCodeSource() == Phonenumber.PhoneNumber.CountryCodeSource.FROM_NUMBER_WITH_PLUS_SIGN) {
                // Korean numbers entered with a plus sign are formatted in national format
                formattedPhoneNumber = phoneNumberUtil.formatNumber(numberE164, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } else {
                formattedPhoneNumber = phoneNumberUtil.formatNumberForRegion(numberE164, countryIso);
            }
        } catch (RuntimeException | NumberParseException e) {
            // Nothing to do
        }
        return formattedPhoneNumber;
    }

    /**
     * phoneNumber must not be null. A single non-dialable character returns the input unformatted.
     */
    public static String formatDialableNumber(final String phoneNumber, final String dialingCode, String localeCountryIso) {
        // Return non dialable strings unchanged
        final int length = phoneNumber.length();
        for (int i = 0; i < length; ++i) {
            if (!PhoneNumberUtils.isDialable(phoneNumber.charAt(i))) {
                return phoneNumber;
            }
        }

        final PhoneNumberFormatter phoneNumberUtil = PhoneNumberFormatter.getInstance();
        // dialingCode must be '+' followed by at least one character, for example "+33".
        if (dialingCode != null && (dialingCode.length() >= 2) && dialingCode.charAt(0) == '+') {
            try {
                // "ZZ" is the unknown region, so the region comes only from the code after the
                // plus sign.
                Phonenumber.PhoneNumber phoneNumberE164FromDialable = phoneNumberUtil.parseNumberForRegion(dialingCode, "ZZ");
                final String isoFromDialingCode = phoneNumberUtil.getRegionCodeForNumber(phoneNumberE164FromDialable);
                // The dialing code region is used when its digits are absent from the number or
                // start it. With "+33", "0612345678" (index -1) switches region, while
                // "+33612345678" (index 1) keeps the locale.
                if (!TextUtils.isEmpty(isoFromDialingCode)
                        && toDialDigits(phoneNumber).indexOf(dialingCode.substring(1)) <= 0) {
                    // Use the region of the dialing code instead of the locale one
                    localeCountryIso = isoFromDialingCode;
                }
            } catch (RuntimeException | NumberParseException e) {
                // Nothing to do
            }
        }
        final String formattedPhoneNumber = formatNumberForDisplay(phoneNumber, localeCountryIso);
        // A number that cannot be formatted is shown as it was typed.
        return formattedPhoneNumber == null ? phoneNumber : formattedPhoneNumber;
    }

    /**
     * Same as formatNumberForDisplay() but formats the number in E164
     */
    private static String formatNumberE164(final String phoneNumber, final String countryIso) {
        // Do not apply any formatting on service numbers
        if (phoneNumber.startsWith("#")
                || phoneNumber.startsWith("*")) {
            return phoneNumber;
        }

        final PhoneNumberFormatter phoneNumberUtil = PhoneNumberFormatter.getInstance();
        String formattedPhoneNumber = null;
        try {
            Phonenumber.PhoneNumber numberE164 = phoneNumberUtil.parseNumber(phoneNumber, countryIso);
            if ("KR".equals(countryIso)
                    && numberE164.getCountryCode() == phoneNumberUtil.getCountryCodeForRegion("KR")
                    && numberE164.getCountryCodeSource() == Phonenumber.PhoneNumber.CountryCodeSource.FROM_NUMBER_WITH_PLUS_SIGN) {
                // Korean numbers entered with a plus sign are formatted in national format
                formattedPhoneNumber = phoneNumberUtil.formatNumber(numberE164, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } else {
                // Example: "06 12 34 56 78" with region FR gives "+33612345678".
                formattedPhoneNumber = phoneNumberUtil.formatNumber(numberE164, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException | RuntimeException e) {
            // The number could not be parsed with the given country code
            new StringBuilder().append("Number could not be parsed with the given country code! phoneNumber='").append(phoneNumber).append("' defaultCountryIso=").append(countryIso);
        }
        return formattedPhoneNumber;
    }

    /**
     * phoneNumber must not be null. Same region choice as formatDialableNumber, but the output is
     * E164.
     */
    public static String formatDialableNumberE164(final String phoneNumber, final String dialingCode, String localeCountryIso) {
        // Return non dialable strings unchanged
        final int length = phoneNumber.length();
        for (int i = 0; i < length; ++i) {
            if (!PhoneNumberUtils.isDialable(phoneNumber.charAt(i))) {
                return phoneNumber;
            }
        }

        final PhoneNumberFormatter phoneNumberUtil = PhoneNumberFormatter.getInstance();
        if (dialingCode != null && (dialingCode.length() >= 2) && dialingCode.charAt(0) == '+') {
            try {
                Phonenumber.PhoneNumber phoneNumberE164FromDialable = phoneNumberUtil.parseNumberForRegion(dialingCode, "ZZ");
                final String isoFromDialingCode = phoneNumberUtil.getRegionCodeForNumber(phoneNumberE164FromDialable);
                if (!TextUtils.isEmpty(isoFromDialingCode)
                        && toDialDigits(phoneNumber).indexOf(dialingCode.substring(1)) <= 0) {
                    // Use the region of the dialing code instead of the locale one
                    localeCountryIso = isoFromDialingCode;
                }
            } catch (RuntimeException | NumberParseException e) {
                // Nothing to do
            }
        }
        final String formattedPhoneNumber = formatNumberE164(phoneNumber, localeCountryIso);
        // If parsing fails, the raw number is returned instead of null.
        return  formattedPhoneNumber == null ? phoneNumber : formattedPhoneNumber;
    }

    /**
     * uriString must not be null. '@' is searched before "%40", so "a%40b@c" gives "a%40b".
     */
    public static String getUsernameFromUri(String uriString) {
        // look for the '@' delimiter
        int delimiter = uriString.indexOf('@');

        // if not found : we may have a phone number compatible with
        // SIP uri contact (e.g. 1234%40example.com), and we have
        // to extract the username from uri containing such number
        if (delimiter < 0) {
            delimiter = uriString.indexOf("%40");
        }

        // no delimiter found : return the whole string
        if (delimiter < 0) {
            new StringBuilder().append("getUsernameFromUriNumber: no delimiter found in SIP addr '").append(uriString).append("'");
            return uriString;
        }

        return uriString.substring(0, delimiter);
    }

    /**
     * Keeps the digits of a phone number, and a '+' or '*' if it is the first character.
     * Letters are first converted to their keypad digits.
     *
     * @param phoneNumber the number to convert
     * @return dialable phoneNumber
     */
    public static String toDialDigits(String phoneNumber) {
        // null or empty input gives "".
        if (!TextUtils.isEmpty(phoneNumber)) {
            StringBuilder builder = new StringBuilder();
            int len = phoneNumber.length();
            for (int i = 0; i < len; i++) {
                char c = phoneNumber.charAt(i);
                // Character.digit accepts any Unicode decimal digit, and append(int) writes it
                // back as an ASCII digit.
                int digit = Character.digit(c, 10);
                if (digit != -1) {
                    builder.append(digit);
                } else if (i == 0 && (c == '+' || c == '*')) {
                    builder.append(c);
                } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    // At the first letter, the whole number is converted to keypad digits and
                    // rescanned once. "1-800-FLOWERS" gives "18003569377".
                    return toDialDigits(PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber));
                }
            }
            return builder.toString();
        }
        return "";
    }

    public static boolean isSipAddress(String number) {
        // Uses the same delimiters as getUsernameFromUri. null returns false.
        return number != null && (number.contains("@") || number.contains("%40"));
    }
}

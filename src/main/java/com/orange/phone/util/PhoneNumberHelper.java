/*
 * Small phone number checks: dropping emergency numbers from a contact's phone list, reducing a
 * number to its national digits using the cached country ISO, reading whether an account has a
 * voicemail number, and classifying caller numbers as callable, invalid or SIP.
 */
package com.orange.phone.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.google.common.collect.ImmutableSet;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;
import com.orange.phone.contact.contactcard.PhoneData;
import com.orange.phone.emergency.EmergencyNumbers;
import app.remote.multiservice.NumberInfoCache;
import phonenumber.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helpers around phone numbers.
 */
public final class PhoneNumberHelper {

    /**
     * The strings that isInvalidNumber reports as invalid. Lookups compare the String form of the
     * CharSequence, so any CharSequence type matches.
     */
    private static final Set invalidNumbers = ImmutableSet.copyOf(new String[]{"-1", "-2", "-3"});

    /**
     * Builds a new list, keeping order and leaving the input unchanged. Each entry's getName value
     * is the one tested against emergency numbers.
     */
    public static ArrayList<PhoneData> filterNonEmergencyPhones(final Context context, final List<PhoneData> nonEmergencyPhones) {

        ArrayList<PhoneData> filterNonEmergencyPhones = new ArrayList<>();
        for (PhoneData entry : nonEmergencyPhones) {
            if (!EmergencyNumbers.isEmergencyNumber(context, entry.getName())) {
                filterNonEmergencyPhones.add(entry);
            }
        }

        return filterNonEmergencyPhones;
    }

    /**
     * On a parse failure the input comes back unchanged. Otherwise only the national number
     * remains, turned from a long into digits, so the country code and formatting are dropped: a
     * number parsed to national number 612345678 returns "612345678".
     */
    public static String getNormalizedNumber(final Context context, final String number) {
        String normalizedNumber = number;
        final PhoneNumberFormatter phoneNumberUtil = PhoneNumberFormatter.getInstance();
        String countryIso = NumberInfoCache.getInstance(context).getCountryIso();

        try {
            Phonenumber.PhoneNumber phoneNumberInstance = phoneNumberUtil.parseNumberForRegion(normalizedNumber, countryIso);
            normalizedNumber = String.valueOf(phoneNumberInstance.getNationalNumber());
            if (normalizedNumber.isEmpty()) {
                normalizedNumber = number;
            }
        } catch (NumberParseException | RuntimeException e) {
            // can not normalize
            normalizedNumber = number;
        }
        return normalizedNumber;
    }

    @SuppressLint("MissingPermission")
    public static boolean hasVoicemailNumber(final Context context, final PhoneAccountHandle accountHandle) {
        boolean rc = false;
        // Without phone state permissions no lookup is made and the result is false.
        if (PermissionUtils.hasPhoneStatePermissions(context)) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                try {
                    // A runtime failure from telecom leaves rc false.
                    rc = !TextUtils.isEmpty(telecomManager.getVoiceMailNumber(accountHandle));
                } catch (final RuntimeException e) {
                    // Nothing to do
                }
            }
        }

        return rc;
    }

    public static boolean isCallableNumber(final CharSequence name, final int presentation) {
        // Example: "-1" with allowed presentation gives false, and any number with another
        // presentation also gives false.
        return (presentation == TelecomManager.PRESENTATION_ALLOWED) && !TextUtils.isEmpty(name) && !isInvalidNumber(name);
    }

    public static boolean isInvalidNumber(final CharSequence name) {
        if (name == null) {
            return false;
        }
        return invalidNumbers.contains(name.toString());
    }

    public static boolean isSipNumber(final CharSequence name) {
        if (name == null) {
            return false;
        }
        return PhoneNumberFormatUtils.isSipAddress(name.toString());
    }
}

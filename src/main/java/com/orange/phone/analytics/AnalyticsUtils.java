/*
 * Builds analytics extras bundles for the dialer. getEmergencyCallTagExtras tags an emergency call
 * with the dialed number and with country codes, taken from the given phone account or, when none
 * is given, from the device. addAlgoDetectedInfo looks the number up in NumberRepository and sets
 * "algoDetected" when any of three checks matches: spam (only if the spam feature is available),
 * an alias (only if the alias feature is available), or a known caller ID.
 */
package com.orange.phone.analytics;

import storage.NumberInfo;
import storage.NumberRepository;

import android.content.Context;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;

import com.orange.incallui.InCallNumberUtils;
import com.orange.phone.DialerApplication;
import com.orange.phone.settings.multiservice.MccMncStore;
import com.orange.phone.spam.SpamCheckResult;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.spam.topspamlist.TopSpamList;
import com.orange.phone.util.CountryCodes;

public class AnalyticsUtils {

    /**
     * Starts from a new empty bundle.
     */
    public static Bundle addAlgoDetectedInfo(String number) {
        return addAlgoDetectedInfo(null, number);
    }

    public static Bundle getEmergencyCallTagExtras(Context context, String emergencyNumber, PhoneAccountHandle phoneAccountHandle) {
        Bundle bundle = new Bundle();

        bundle.putString("called_emergency_number", emergencyNumber);
        // A null account falls back to the device-level country codes.
        if (phoneAccountHandle == null) {
            bundle.putString("country_codes", CountryCodes.getCountryCodes(context));
        } else {
            bundle.putString("country_codes", CountryCodes.getCountryCodesForAccount(context, phoneAccountHandle));
        }
        return bundle;
    }

    public static Bundle addAlgoDetectedInfo(Bundle bundle, String number) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        Context context = DialerApplication.getInstance().getContext();

        // Special numbers return the bundle untouched, so "algoDetected" is absent rather than
        // false.
        if (InCallNumberUtils.isSpecialNumber(context, number)) {
            return bundle;
        }

        NumberRepository numberRepository = NumberRepository.getInstance(DialerApplication.getInstance().getContext());
        NumberInfo numberInfo = numberRepository.getNumberInfo(number);

        boolean isSpam = false;
        boolean isCaller = false;
        boolean isAlias = false;

        MccMncStore mccMncStore = MccMncStore.getInstance();

        // Check if spam feature is available
        if (mccMncStore.isSpamFeatureAvailable()) {
            // Check if number is a spam
            SpamCheckResult spamCheckResult = numberRepository.getSpamCheckResult(numberInfo);
            // A top-spam result counts only when TopSpamList classifies its type as spam; the
            // isSpam field is consulted only when the result is not top spam.
            if(spamCheckResult != null && spamCheckResult.isTopSpam) {
                // Check the spam type

                SpamTypeEnum spamTypeEnum = TopSpamList.getInstance().getSpamType(context, numberInfo);

                if (spamTypeEnum != null && spamTypeEnum.isSpam()) {
                    isSpam = true;
                }
            } else if (spamCheckResult != null && spamCheckResult.isSpam) {
                isSpam = true;
            }

        }

        // Check if alias feature is available
        if (mccMncStore.isAliasFeatureAvailable()) {
            // The alias check runs only when the alias feature is available; otherwise isAlias
            // stays false.
            isAlias= numberRepository.getAlias(numberInfo) != null;
        }

        // Check if caller id is known
        if (null != numberRepository.getCallerId(numberInfo)) {
            isCaller = true;
        }


        // For example, a number with no spam and no alias but a known caller ID gives algoDetected
        // = true.
        bundle.putBoolean("algoDetected", (isSpam || isAlias || isCaller));

        return bundle;
    }

}

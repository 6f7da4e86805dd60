/*
 * Relates phone numbers to mobile country codes (MCCs) and compares them with the MCCs of the
 * inserted SIMs and of the network they are on. It uses this to detect cross-border use and to
 * offer international readings of a locally dialed number. SIM MCCs come from the SubscriptionInfo
 * of slots 0 and 1, or of a PhoneAccountHandle's subscription. Network MCCs are the first three
 * characters of a TelephonyManager operator string, read only when READ_PHONE_STATE is granted.
 * Numbers are parsed with PhoneNumberFormatter, and ContactRepository maps between MCCs, region
 * codes and calling codes. The only shared state is a set of MCCs from resources, loaded on first
 * use and kept for the life of the class.
 */
package com.orange.phone.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;

import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.contact.ContactRepository;

import phonenumber.PhoneNumberFormatter;

import res.ArrayIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Regroups functions on Carrier and mcc
 */
public final class PhoneNumberCountryUtils {
    /**
     * MCC strings from the dialer_country_code array. The field is null until bothInCountryList
     * first runs and is never reset afterwards.
     */
    private static Set cachedCountryCodes = null;

    /**
     * Takes the first three characters of the default operator as the SIM MCC and resolves the
     * number with that MCC as its default. A number without "+" or "00" resolves to the default
     * itself, so it never counts as a mismatch. A "+" or "00" number resolves through its region,
     * and an unparseable number resolves to null; both differ from the SIM MCC unless they map
     * back to it. For example, operator "20801" gives "208", and a local number also gives "208",
     * so the result is false.
     */
    public static boolean isSimCountryMismatch(@NonNull Context context, @NonNull String number) {
        String cardOperator = getDefaultOperator(context);
        if (!TextUtils.isEmpty(cardOperator) && (cardOperator.length() >= 3)) {
            String simCountryCode = cardOperator.substring(0, 3);
            // A non-numeric prefix becomes -1, which resolveCountryCode then returns for local
            // numbers.
            String countryCodeForNumber = resolveCountryCode(number, parseIntOrMinusOne(simCountryCode));
            return !simCountryCode.equals(countryCodeForNumber);
        }
        return false;
    }

    /**
     * Two MCCs that both appear in the resource list are treated as one country by
     * isCrossBorderMcc. The set is filled once, on the first call, from the given context's
     * resources.
     */
    private static boolean bothInCountryList(@NonNull Context context, @NonNull String mcc1, @NonNull String mcc2) {
        if (cachedCountryCodes == null) {
            String[] countryCodes = context.getResources().getStringArray(ArrayIds.dialer_country_code);
            cachedCountryCodes = new HashSet(Arrays.asList(countryCodes));
        }
        return cachedCountryCodes.contains(mcc1) && cachedCountryCodes.contains(mcc2);
    }

    /**
     * Parses the text so that it compares as an Integer against the boxed values in getSimMccs.
     * Non-numeric text gives false rather than throwing.
     */
    public static boolean isSimMcc(@NonNull Context context, @NonNull String mccText) {
        try {
            int mcc = Integer.parseInt(mccText);
            return getSimMccs(context).contains(Integer.valueOf(mcc));
        } catch (NumberFormatException unused) {
            return false;
        }
    }

    /**
     * Local numbers resolve to "0" here because the default is 0, so they match only when a slot
     * reports MCC 0.
     */
    public static boolean isNumberInSimCountry(@NonNull Context context, @NonNull String number) {
        String resolveNumberCountryCode = resolveNumberCountryCode(number);
        return resolveNumberCountryCode != null && isSimMcc(context, resolveNumberCountryCode);
    }

    /**
     * Compares the whole operator string (MCC plus MNC) from getSimOperator, not just the MCC,
     * against the listed codes.
     */
    public static boolean isCurrentOperatorListed(@NonNull Context context) {
        return Arrays.asList(context.getResources().getStringArray(ArrayIds.dialer_non_emergency_operator_code)).contains(getSimOperator(context));
    }

    /**
     * Returns true as soon as the SIM's MCC and its network's MCC are cross-border. Otherwise it
     * checks the number's own country against the SIM MCC. Without a subscription the MCC is -1,
     * which isCrossBorderMcc rejects, so both checks fail.
     */
    public static boolean isNumberMatchingSim(@NonNull Context context, @NonNull String actualNumber, @Nullable PhoneAccountHandle phoneAccountHandle) {
        int mcc = getSimMcc(context, phoneAccountHandle);
        if (isCrossBorderMcc(context, String.valueOf(mcc), getNetworkOperator(context, phoneAccountHandle))) {
            return true;
        }
        // A local number resolves to the SIM MCC itself, so only "+" or "00" numbers can pass the
        // second check.
        String numberMcc = resolveCountryCode(actualNumber, mcc);
        return numberMcc != null && isCrossBorderMcc(context, String.valueOf(mcc), numberMcc);
    }

    /**
     * True only when mcc1 is a number other than 0 and -1, mcc2 is a non-empty nonzero number, the
     * two strings differ, and the pair is not both in the resource list. Any non-numeric input
     * gives false. For example, ("208", "234") is true unless both are listed, ("208", "208") is
     * false, and an empty mcc1 parses as 0 and gives false.
     */
    public static boolean isCrossBorderMcc(@NonNull Context context, @NonNull String mcc1, @Nullable String mcc2) {
        try {
            int nb1 = TextUtils.isEmpty(mcc1) ? 0 : Integer.parseInt(mcc1);
            return (nb1 != -1)
                    && (nb1 != 0)
                    && !TextUtils.isEmpty(mcc2)
                    && (Integer.parseInt(mcc2) != 0)
                    && !mcc1.equals(mcc2) && !bothInCountryList(context, mcc1, mcc2);
        } catch (NumberFormatException unused) {
            return false;
        }
    }

    /**
     * Only numbers without "+" or "00" are considered. Each SIM MCC that differs from the network
     * MCC supplies a parse of the number in that SIM's region, and the parse in the network's
     * region is added last. Only valid, distinct parses are kept. For example, with network 234
     * and SIM 208, a local number is parsed once for each region, and whichever parses are valid
     * are returned, SIM first. Null stands for every "nothing to offer" case, so callers never
     * receive an empty list.
     */
    @Nullable
    public static List getInternationalAlternatives(@NonNull Context context, @Nullable PhoneAccountHandle phoneAccountHandle, @NonNull String actualNumber) {
        if (!actualNumber.startsWith("+") && !actualNumber.startsWith("00")) {
            int mcc = -1;
            List<Integer> listMcc = new ArrayList<>();
            // With a handle, only that handle's network and SIM are used; without one, the default
            // operator and both slots are used.
            if (phoneAccountHandle != null) {
                mcc = getHandleNetworkMcc(context, phoneAccountHandle);
                listMcc.add(getSimMcc(context, phoneAccountHandle));
            } else {
                mcc = getNetworkMcc(context);
                listMcc = getSimMccs(context);
            }

            // Without a readable network MCC there is no reference region to compare against.
            if (mcc == -1) {
                return null;
            }
            PhoneNumberFormatter phoneNumberFormatter = PhoneNumberFormatter.getInstance();

            Phonenumber.PhoneNumber phoneNumberFromCurrentNetwork = parseNumberForRegion(phoneNumberFormatter, actualNumber, mcc);
            boolean isValidNetworkNumber = phoneNumberFromCurrentNetwork != null && phoneNumberFormatter.isValidNumber(phoneNumberFromCurrentNetwork);
            List retrievedAlternatives = new ArrayList();
            new StringBuilder().append("tryGetInternationalNumberAlternative simsMcc=").append(listMcc).append(" netMcc=").append(mcc);

            // Stays false when every SIM MCC equals the network MCC or is -1, such as on a home
            // network; the method then returns null even if the number is valid.
            boolean hasAlternative = false;
            for (Integer iTmp : listMcc) {
                int i = iTmp.intValue();
                if (i != -1 && mcc != i) {
                    hasAlternative = true;
                    Phonenumber.PhoneNumber phoneNumberFromOtherNetwork = parseNumberForRegion(phoneNumberFormatter, actualNumber, iTmp);
                    // The contains check relies on PhoneNumber equality, so two SIMs in the same
                    // region add one entry.
                    if (phoneNumberFromOtherNetwork != null && phoneNumberFormatter.isValidNumber(phoneNumberFromOtherNetwork) && !retrievedAlternatives.contains(phoneNumberFromOtherNetwork)) {
                        retrievedAlternatives.add(phoneNumberFromOtherNetwork);
                    }
                }
            }

            if (!hasAlternative) {
                return null;
            }
            // The network reading goes last and is skipped if a SIM reading already equals it.
            if (isValidNetworkNumber && !retrievedAlternatives.contains(phoneNumberFromCurrentNetwork)) {
                retrievedAlternatives.add(phoneNumberFromCurrentNetwork);
            }

            StringBuilder sb = new StringBuilder();
            sb.append("Alternative=").append(Collections.singletonList(retrievedAlternatives));

            if (retrievedAlternatives.isEmpty()) {
                return null;
            }
            return retrievedAlternatives;
        }
        return null;
    }

    /**
     * Holds at most two Integer MCCs, slot 0 first; slots without a subscription are skipped, so
     * the list can be empty.
     */
    @NonNull
    public static List getSimMccs(@NonNull Context context) {
        List simMccList = new ArrayList();
        SubscriptionInfo mySubscription = PhoneAccountSubscriptions.getSubscriptionForSlot(context, 0);
        if (mySubscription != null) {
            simMccList.add(getSubscriptionMcc(mySubscription));
        }
        SubscriptionInfo otherSubscription = PhoneAccountSubscriptions.getSubscriptionForSlot(context, 1);
        if (otherSubscription != null) {
            simMccList.add(getSubscriptionMcc(otherSubscription));
        }
        return simMccList;
    }

    /**
     * Builds each entry as MCC followed by MNC, with a zero added in front of single-digit MNCs.
     * For example, MCC 208 with MNC 1 gives "20801", and MNC 15 gives "20815".
     */
    @NonNull
    public static List getSimMccMncs(@NonNull Context context) {
        List retList = new ArrayList();
        SubscriptionInfo entry = PhoneAccountSubscriptions.getSubscriptionForSlot(context, 0);
        if (entry != null) {
            int mnc0 = entry.getMnc();
            retList.add(new StringBuilder().append(entry.getMcc()).append((mnc0 < 10) ? "0" : "").append(mnc0).toString());
        }

        SubscriptionInfo otherEntry = PhoneAccountSubscriptions.getSubscriptionForSlot(context, 1);
        if (otherEntry != null) {
            int mnc0 = otherEntry.getMnc();
            retList.add(new StringBuilder().append(otherEntry.getMcc()).append((mnc0 < 10) ? "0" : "").append(mnc0).toString());
        }

        return retList;
    }

    /**
     * Entries that do not parse as an int are dropped silently, so this list can be shorter than
     * getSimMccMncs.
     */
    @NonNull
    public static List getSimMccMncInts(@NonNull Context context) {
        List retList = new ArrayList();
        List<String> mccMncs = getSimMccMncs(context);
        for (String mccMnc : mccMncs) {
            try {
                retList.add(Integer.valueOf(Integer.parseInt(mccMnc)));
            } catch (NumberFormatException ignored) {
            }
        }
        return retList;
    }

    /**
     * @param phoneNumber a valid phone number
     * @return the country code for a phone number.
     * null is returned if the phone number cannot be parsed
     */
    public static String getCountryCode(@NonNull String phoneNumber) {
        // Rewrites a "00" prefix to "+" because parsing with an empty default region accepts only
        // the "+" form; other local numbers therefore give null.
        if (phoneNumber.startsWith("00")) {
            phoneNumber = "+" + phoneNumber.substring(2);
        }
        try {
            PhoneNumberFormatter phoneNumberFormatter = PhoneNumberFormatter.getInstance();
            Phonenumber.PhoneNumber phoneNumberFromNetwork = phoneNumberFormatter.parse(phoneNumber, "");
            String countryIsoCode = phoneNumberFormatter.getRegionCodeForNumber(phoneNumberFromNetwork);
            return countryIsoCode;
        } catch (NumberParseException | RuntimeException e) {
            new StringBuilder().append("Exception when getting country code from number ").append(phoneNumber);
            return null;
        }
    }

    /**
     * @param actualNumber actual number
     * @return the country code for a phone number.
     * null is returned if the phone number cannot be parsed
     */
    @Nullable
    private static String resolveCountryCode(@NonNull String actualNumber, int defaultCountryCode) {
        try {
            PhoneNumberFormatter phoneNumberFormatter = PhoneNumberFormatter.getInstance();
            Phonenumber.PhoneNumber phoneNumberRes;
            String countryIsoCodeRes;
            // Both "00" and "+" numbers are resolved from the number itself. Any other number is
            // tied to the default MCC, which is returned unchanged once the number parses.
            boolean startedWith00 = actualNumber.startsWith("00");

            if (startedWith00 || actualNumber.startsWith("+")) {
                phoneNumberRes = phoneNumberFormatter.parse(startedWith00 ? "+" + actualNumber.substring(2) : actualNumber, "");
                countryIsoCodeRes = phoneNumberFormatter.getRegionCodeForNumber(phoneNumberRes);
                // The region is mapped to a country id; a result of 0 triggers the fallback below.
                int countryCode = ContactRepository.getCountryIdForRegion(countryIsoCodeRes);
                // Falls back to getCountryIdForCallingCode when the region lookup gives 0.
                return countryCode == 0 ? (String.valueOf(ContactRepository.getCountryIdForCallingCode(phoneNumberRes.getCountryCode()))) : String.valueOf(countryCode);
            } else {
                // The parsed value is not used; the parse only decides between returning the
                // default and returning null through the exception.
                phoneNumberRes = phoneNumberFormatter.parse(actualNumber, ContactRepository.getRegionCode(defaultCountryCode));
                return String.valueOf(defaultCountryCode);
            }
        } catch (NumberParseException | RuntimeException nfe) {
            return null;
        }
    }

    /**
     * Returns only the three-character MCC of the network operator, not the full operator. The
     * result is "" when there is no subscription, no READ_PHONE_STATE permission, or an operator
     * shorter than five characters.
     */
    @NonNull
    public static String getNetworkOperator(@NonNull Context context, @Nullable PhoneAccountHandle phoneAccountHandle) {
        String networkOperator = "";
        SubscriptionInfo subscriptionInfo = PhoneAccountSubscriptions.getSubscriptionForHandle(context, phoneAccountHandle);
        if (subscriptionInfo == null) {
            return networkOperator;
        }
        TelephonyManager telManager = getTelephonyManager(context, subscriptionInfo.getSubscriptionId());
        if (telManager != null) {
            networkOperator = getMccPrefix(telManager.getNetworkOperator());
        }
        return networkOperator;
    }

    /**
     * Same lookup as getNetworkOperator, but starting from a known subscription instead of a
     * handle.
     */
    @NonNull
    private static String getOperatorForSubscription(@NonNull Context context, @NonNull SubscriptionInfo subscriptionInfo) {
        TelephonyManager telManager = getTelephonyManager(context, subscriptionInfo.getSubscriptionId());

        return (telManager == null) ? "" : getMccPrefix(telManager.getNetworkOperator());
    }

    /**
     * Folds parse failures into null so that the loop in getInternationalAlternatives can skip
     * them.
     */
    private static Phonenumber.PhoneNumber parseNumberForRegion(PhoneNumberFormatter phoneNumberFormatter, String phoneNumber, int mcc) {
        Phonenumber.PhoneNumber parsedNumber;
        try {
            parsedNumber = phoneNumberFormatter.parse(phoneNumber, ContactRepository.getRegionCode(mcc));
        } catch (NumberParseException | RuntimeException ex) {
            parsedNumber = null;
        }
        return parsedNumber;
    }

    /**
     * Returns -1 when the handle maps to no subscription; callers treat -1 as "no MCC".
     */
    private static int getSimMcc(@NonNull Context context, @Nullable PhoneAccountHandle phoneAccountHandle) {
        SubscriptionInfo subscription = PhoneAccountSubscriptions.getSubscriptionForHandle(context, phoneAccountHandle);
        if (subscription == null) {
            return -1;
        }
        return getSubscriptionMcc(subscription);
    }

    /**
     * Checks READ_PHONE_STATE before reading the MNC and returns "" without it. The formatting
     * matches getSimMccMncs.
     */
    @NonNull
    public static String getSimMccMnc(@NonNull Context context, @Nullable PhoneAccountHandle phoneAccountHandle) {
        String retValue = "";
        SubscriptionInfo subscription = PhoneAccountSubscriptions.getSubscriptionForHandle(context, phoneAccountHandle);
        if (subscription == null) {
            return retValue;
        }
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return retValue;
        }
        int mnc = subscription.getMnc();

        return new StringBuilder().append(subscription.getMcc()).append((mnc < 10) ? "0" : "").append(mnc).toString();
    }

    /**
     * Returning null without the permission makes the callers fall back to an empty operator.
     */
    @Nullable
    private static TelephonyManager getTelephonyManager(@NonNull Context context, int subscriptionId) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return SubscriptionUtils.getTelephonyManagerForSubscription(context, subscriptionId);
    }

    /** Check if at least one of the SIM card mccmnc is present in the first group list */
    public static boolean isAnySimInFirstGroup(Context context) {
        // Unlike isCurrentOperatorListed, this matches each SIM's MCC+MNC from its subscription,
        // not the operator string.
        List<String> simMccMncs = getSimMccMncs(context);
        for (String sim : simMccMncs) {
            if (!TextUtils.isEmpty(sim)) {
                if (Arrays.asList(context.getResources().getStringArray(ArrayIds.group_one_mcc_mnc))
                        .contains(sim)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Check if at least one of the SIM card mccmnc is present in array dialer_non_emergency_operator_code */
    public static boolean isAnySimInSecondGroup(Context context) {
        List<String> simMccMncs = getSimMccMncs(context);
        for (String sim : simMccMncs) {
            if (!TextUtils.isEmpty(sim)) {
                if (Arrays.asList(context.getResources().getStringArray(ArrayIds.dialer_non_emergency_operator_code))
                        .contains(sim)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws NullPointerException on a null number.
     */
    public static boolean isInternationalFormat(String number) {
        return number.startsWith("+") || number.startsWith("00");
    }

    /**
     * Tells if the phone account is Cross Border (compare the corresponding network operator
     * with the SIM mcc).
     *
     * @param context            the application context
     * @param phoneAccountHandle the PhoneAccount to use to check if it is Cross Border
     * @return true if the PhoneAccount is Cross Border
     */
    public static boolean isCrossBorderForHandle(@NonNull Context context, @Nullable PhoneAccountHandle phoneAccountHandle) {
        // Without a subscription the SIM MCC is "-1" and the network MCC is "", so the result is
        // false.
        String mcc = getSimMccString(context, phoneAccountHandle);
        String mobileNetworkOperator = getNetworkOperator(context, phoneAccountHandle);
        return isCrossBorderMcc(context, mcc, mobileNetworkOperator);
    }

    /**
     * Same comparison as isCrossBorderForHandle, for a subscription the caller already holds.
     */
    public static boolean isCrossBorderForSubscription(@NonNull Context context, @NonNull SubscriptionInfo subscriptionInfo) {
        String mcc = String.valueOf(getSubscriptionMcc(subscriptionInfo));
        String mobileNetworkOperator = getOperatorForSubscription(context, subscriptionInfo);
        return isCrossBorderMcc(context, mcc, mobileNetworkOperator);
    }

    private static int parseIntOrMinusOne(@NonNull String intStr) {
        int ret;
        try {
            ret = Integer.parseInt(intStr);
        } catch (NumberFormatException ignored) {
            ret = -1;
        }
        return ret;
    }

    /**
     * Retrieve mcc from the first three digits of an mcc/mnc string
     */
    public static int getMccFromNumber(@NonNull String shortNumber) {
        // For example, "20801" gives 208, while "208" is too short, becomes "", and gives -1.
        return parseIntOrMinusOne(getMccPrefix(shortNumber));
    }

    @NonNull
    public static String getMccPrefix(@NonNull String shortNumber) {
        // Requires at least five characters, an MCC plus a two-digit MNC, before taking the first
        // three.
        return shortNumber.length() >= 5 ? shortNumber.substring(0, 3) : "";
    }

    @Nullable
    public static String getRegionForMcc(@NonNull String mccStr) {
        return ContactRepository.getRegionCode(parseIntOrMinusOne(mccStr));
    }

    @Nullable
    public static String resolveNumberCountryCode(@NonNull String actualNumber) {
        // Uses 0 as the default, so local numbers come back as "0" rather than null.
        return resolveCountryCode(actualNumber, 0);
    }

    @Nullable
    public static String getMccFromOperator(@NonNull Context context) {
        // Reads its operator through getSimOperator, which reads
        // SystemServiceCache.getNetworkOperator. getOperatorMcc below reads
        // SystemServiceCache.getSimOperator instead.
        return getMccPrefix(getSimOperator(context));
    }

    private static int getNetworkMcc(@NonNull Context context) {
        return parseIntOrMinusOne(getMccFromOperator(context));
    }

    private static int getHandleNetworkMcc(@NonNull Context context, @Nullable PhoneAccountHandle phoneAccountHandle) {
        return parseIntOrMinusOne(getNetworkOperator(context, phoneAccountHandle));
    }

    @Nullable
    public static String getSimOperator(@NonNull Context context) {
        return SystemServiceCache.getNetworkOperator(context);
    }

    @Nullable
    static String getSimCountryIso(@NonNull Context context) {
        // Uses the default TelephonyManager, not a per-subscription one, and returns "" instead of
        // null.
        TelephonyManager telManager = context.getSystemService(TelephonyManager.class);
        String iso = (telManager == null) ? null : telManager.getSimCountryIso();
        return (iso == null) ? "" : iso;
    }

    @Nullable
    public static String getOperatorMcc(@NonNull Context context) {
        return getMccPrefix(getDefaultOperator(context));
    }

    @NonNull
    public static String getSimMccString(@NonNull Context context, @Nullable PhoneAccountHandle phoneAccountHandle) {
        return String.valueOf(getSimMcc(context, phoneAccountHandle));
    }

    private static int getSubscriptionMcc(@NonNull SubscriptionInfo subscription) {
        return subscription.getMcc();
    }

    @Nullable
    public static String getDefaultOperator(@NonNull Context context) {
        return SystemServiceCache.getSimOperator(context);
    }
}

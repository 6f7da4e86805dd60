/*
 * Thin country helpers: display names come from Locale, while calling codes and supported regions
 * come from the shared PhoneNumberFormatter instance.
 */
package com.orange.phone.util;

import phonenumber.PhoneNumberFormatter;

import java.util.Locale;
import java.util.Set;

/**
 * Manage country code.
 */
public class CountryUtils {

    public static String getCountryName(String iso) {
        // Builds a Locale with an empty language, so a region code such as "FR" yields its name in
        // the default locale's language.
        return new Locale("", iso).getDisplayCountry();
    }

    public static int getCountryCallingCode(String countryCode) {
        return PhoneNumberFormatter.getInstance().getCountryCodeForRegion(countryCode);
    }

    public static Set getSupportedRegions() {
        return PhoneNumberFormatter.getInstance().getSupportedRegions();
    }
}

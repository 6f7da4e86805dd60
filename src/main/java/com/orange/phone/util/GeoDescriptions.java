/*
 * Gets a readable geographic description for a phone number from libphonenumber's offline
 * geocoder. It stores each result by number string in a static concurrent map shared by all
 * callers. clearGeoDescriptionCache empties that map so that later lookups compute again.
 */
package com.orange.phone.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import lookup.ContactLookupContext;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GeoDescriptions {
    private static final Map<String, String> geoDescriptionCache = new ConcurrentHashMap<>();

    public static String getGeoDescription(final Context context, final String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // Retrieve from cache if existing
        if (geoDescriptionCache.containsKey(number)) {
            return geoDescriptionCache.get(number);
        }
        final PhoneNumberUtil peu = PhoneNumberUtil.getInstance();
        final PhoneNumberOfflineGeocoder geocoderInstance = PhoneNumberOfflineGeocoder.getInstance();

        String description = null;
        final Configuration configuration = context.getResources().getConfiguration();
        final Locale locale = configuration.locale;
        final String countryIso = ContactLookupContext.getCountryIso();
        try {
            // countryIso is the default region for numbers written without a leading plus, and the
            // description language follows the configuration locale.
            Phonenumber.PhoneNumber number1 = peu.parse(number, countryIso);
            try {
                description = geocoderInstance.getDescriptionForNumber(number1, locale);
            } catch (AssertionError e) {
                // ignore, the description stays null
            }
        } catch (final NumberParseException | RuntimeException e) {
            //ignore, and return null.
        }

        // Update the cache
        geoDescriptionCache.put(number, (description != null) ? description : "");
        return description;
    }

    /**
     * Clear geo description cache to force information to be reloaded
     */
    public static void clearGeoDescriptionCache() {
        geoDescriptionCache.clear();
    }
}

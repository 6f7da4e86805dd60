/*
 * Produces a localized place description for a phone number with libphonenumber. Numbers of
 * unknown type give an empty string, non-geographical types are described by region names, and all
 * others go to the prefix-file reader. When the prefix data yields nothing, region names are used
 * instead. Region names come from Locale display names, and the codes ZZ and 001 give an empty
 * string. One shared instance is created lazily under the class lock and reads prefix data from a
 * fixed resource path.
 */
package app.geocode;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.prefixmapper.PrefixFileReader;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PhoneNumberGeocoder
{
    /**
     * This field is read and written only inside the synchronized getInstance.
     */
    private static PhoneNumberGeocoder instance;
    private PrefixFileReader prefixMapper = null;
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    PhoneNumberGeocoder(String dataDirectory)
    {
        this.prefixMapper = new PrefixFileReader(dataDirectory);
    }

    private String describeByRegions(Phonenumber.PhoneNumber number, Locale locale)
    {
        List regionCodes = this.phoneUtil.getRegionCodesForCountryCode(number.getCountryCode());
        // When a country code maps to a single region, that region's name is returned without
        // checking that the number is valid there.
        if (regionCodes.size() == 1) {
            return getRegionName((String)regionCodes.get(0), locale);
        }
        Iterator iterator = regionCodes.iterator();
        // "ZZ" marks "no match yet". If the loop ends without a match, getRegionName turns it into
        // an empty string.
        String matchedRegion = "ZZ";
        // the number must be valid for exactly one region, otherwise nothing is returned
        while (true) {
            if (iterator.hasNext()) {
                String regionCode = (String)iterator.next();
                if (this.phoneUtil.isValidNumberForRegion(number, regionCode)) {
                    // For example, a number valid in two regions that share its country code
                    // reaches this point on the second match and returns an empty string.
                    if (!matchedRegion.equals("ZZ")) {
                        return "";
                    }
                    matchedRegion = regionCode;
                }
            } else {
                return getRegionName(matchedRegion, locale);
            }
        }
    }

    public static synchronized PhoneNumberGeocoder getInstance()
    {
        PhoneNumberGeocoder geocoder;
        if (instance == null) {
            geocoder = new PhoneNumberGeocoder("/com/google/i18n/phonenumbers/geocoding/data/");
            instance = geocoder;
        } else {
            geocoder = instance;
        }
        return geocoder;
    }

    private String getRegionName(String regionCode, Locale locale)
    {
        // ZZ is libphonenumber's unknown region and 001 its non-geographic entity, and neither has
        // a country name.
        if ((regionCode == null) || (regionCode.equals("ZZ")) || (regionCode.equals("001"))) {
            return "";
        }
        // A Locale built from only a region code yields that country's name translated into the
        // requested locale.
        return new Locale("", regionCode).getDisplayCountry(locale);
    }

    public String getDescriptionForNumber(Phonenumber.PhoneNumber number, Locale locale)
    {
        PhoneNumberType numberType = this.phoneUtil.getNumberType(number);
        if (numberType == PhoneNumberType.UNKNOWN) {
            return "";
        }
        // Types that are not geographical for this country code have no area prefix to look up, so
        // only region names can describe them.
        if (!this.phoneUtil.isNumberGeographical(numberType, number.getCountryCode())) {
            return describeByRegions(number, locale);
        }
        return describeByPrefix(number, locale);
    }

    public String describeByPrefix(Phonenumber.PhoneNumber number, Locale locale)
    {
        String tmpLang = locale.getLanguage();
        String tmpCountry = locale.getCountry();
        String prefix = PhoneNumberUtil.getCountryMobileToken(number.getCountryCode());
        String nationalNumber = this.phoneUtil.getNationalSignificantNumber(number);
        String description;
        // With no mobile token, or a national number that does not start with it, the number is
        // looked up as-is, using the locale's language and country and an empty script.
        if ((prefix.equals("")) || (!nationalNumber.startsWith(prefix)))
        {
            description = this.prefixMapper.getDescriptionForNumber(number, tmpLang, "", tmpCountry);
        } else {
            // strip the prefix and look the remaining number up again
            String strippedNumber = nationalNumber.substring(prefix.length());
            String region = this.phoneUtil.getRegionCodeForCountryCode(number.getCountryCode());
            Phonenumber.PhoneNumber parsedNumber;
            try {
                // The stripped number is parsed for the country code's main region. If parsing
                // fails, the original number is used so that a lookup still happens.
                parsedNumber = this.phoneUtil.parse(strippedNumber, region);
            } catch (NumberParseException ex) {
                parsedNumber = number;
            }
            description = this.prefixMapper.getDescriptionForNumber(parsedNumber, tmpLang, "", tmpCountry);
        }
        // An empty prefix description falls back to the region-name description.
        if (description.length() <= 0) {
            return describeByRegions(number, locale);
        }
        return description;
    }
}

package phonenumber;

import android.telephony.PhoneNumberUtils;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Set;

/**
 * The app's one access to libphonenumber: parsing, region lookups and formatting of phone numbers.
 */
public final class PhoneNumberFormatter {

    private static final PhoneNumberFormatter INSTANCE = new PhoneNumberFormatter();

    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

    private PhoneNumberFormatter() {
    }

    public static PhoneNumberFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * The digits of a number, and a leading '+', as the call log and contacts match them.
     */
    public static String normalizeForLookup(String number) {
        return PhoneNumberUtils.normalizeNumber(number);
    }

    /**
     * Keeps a number left to right inside text of either direction.
     */
    public static String formatForDisplay(String number) {
        return number == null ? null : BidiFormatter.getInstance().unicodeWrap(number, TextDirectionHeuristics.LTR);
    }

    public PhoneNumber parse(String number, String regionCode) throws NumberParseException {
        return util.parse(number, regionCode);
    }

    /**
     * Also reads a bare dialing code such as "+33" as a number of that country with no national
     * number, so that its region can be looked up.
     */
    public PhoneNumber parseNumberForRegion(String number, String regionCode) throws NumberParseException {
        try {
            return util.parse(number, regionCode);
        } catch (NumberParseException e) {
            if (number.matches("\\+\\d{1,3}")
                    && !"ZZ".equals(util.getRegionCodeForCountryCode(Integer.parseInt(number.substring(1))))) {
                return new PhoneNumber().setCountryCode(Integer.parseInt(number.substring(1)));
            }
            throw e;
        }
    }

    /**
     * Keeps the raw input and where the country code came from, for formatNumberForRegion.
     */
    public PhoneNumber parseNumber(String number, String regionCode) throws NumberParseException {
        return util.parseAndKeepRawInput(number, regionCode);
    }

    public String getRegionCodeForNumber(PhoneNumber number) {
        return util.getRegionCodeForNumber(number);
    }

    public int getCountryCodeForRegion(String regionCode) {
        return util.getCountryCodeForRegion(regionCode);
    }

    /**
     * The main region of a calling code, e.g. "GB" for 44; "ZZ" when none.
     */
    public String getRegionForCountryCode(int countryCode) {
        return util.getRegionCodeForCountryCode(countryCode);
    }

    public Set<String> getSupportedRegions() {
        return util.getSupportedRegions();
    }

    public boolean isValidNumber(PhoneNumber number) {
        return util.isValidNumber(number);
    }

    public String formatNumber(PhoneNumber number, PhoneNumberFormat format) {
        return util.format(number, format);
    }

    /**
     * Formats a number from parseNumber as it was typed, grouped the way the region writes it.
     */
    public String formatNumberForRegion(PhoneNumber number, String regionCode) {
        return util.formatInOriginalFormat(number, regionCode);
    }

    public PhoneNumberType getNumberType(PhoneNumber number) {
        return util.getNumberType(number);
    }
}

package app.remote.multiservice;

import android.telephony.PhoneNumberUtils;

/**
 * A phone number as the number services look it up: the number and the country it was read in.
 */
public class PhoneNumber {

    private final String number;
    private final String countryIso;

    public PhoneNumber(String number, String countryIso) {
        this.number = number;
        this.countryIso = countryIso;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The number in E.164 form for its country, or as given when it has none (short or invalid
     * numbers).
     */
    public String getNormalizedNumber() {
        String e164 = number == null ? null : PhoneNumberUtils.formatNumberToE164(number, countryIso);
        return e164 != null ? e164 : number;
    }

    /**
     * The number formatted for display in its country, or as given when it can't be formatted.
     */
    public String getFormattedNumber() {
        String formatted = number == null ? null : PhoneNumberUtils.formatNumber(number, countryIso);
        return formatted != null ? formatted : number;
    }

    /**
     * The number, as the checks that take a number string read it.
     */
    @Override
    public String toString() {
        return number;
    }
}

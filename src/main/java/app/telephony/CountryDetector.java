/*
 * Works out the device's country code from telephony data and the locale, falling back one step at
 * a time. A single, lazily created instance wraps the TelephonyManager and a LocaleProvider.
 * getCountry tries the network country (only on GSM phones), then the SIM country, then the
 * default locale's country, and finally "FR", and upper-cases the result.
 */
package app.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryDetector {

    private static CountryDetector instance;
    private final LocaleProvider localeProvider;
    private final TelephonyManager telephonyManager;

    private CountryDetector(TelephonyManager telephonyManager, LocaleProvider localeProvider) {
        this.telephonyManager = telephonyManager;
        this.localeProvider = localeProvider;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance, which keeps the services
     * taken from the first caller's context.
     */
    public synchronized static CountryDetector getInstance(Context context) {
        if (instance == null) {
            instance = new CountryDetector(context);
        }
        return instance;
    }

    private CountryDetector(final Context context) {
        this((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), new LocaleProvider());
    }

    private boolean isGsmPhone() {
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
    }

    private String getNetworkCountry() {
        return telephonyManager.getNetworkCountryIso();
    }

    private String getSimCountry() {
        return telephonyManager.getSimCountryIso();
    }

    private String getLocaleCountry() {
        String countryIso = null;
        Locale locale = localeProvider.getDefaultLocale();
        if (locale != null) {
            countryIso = locale.getCountry();
        }
        return countryIso;
    }

    public String getCountry() {
        String country = null;

        if (isGsmPhone()) {
            country = getNetworkCountry();
        }

        if (TextUtils.isEmpty(country)) {
            country = getSimCountry();
        }

        if (TextUtils.isEmpty(country)) {
            country = getLocaleCountry();
        }

        String defaultCountryCode = "FR";
        // A null or empty stage hands over to the next one: for example, a non-GSM phone with SIM
        // country "de" gives "DE", and if all three sources are empty the result is "FR".
        country = (TextUtils.isEmpty(country) ? defaultCountryCode : country).toUpperCase(Locale.US);
        return country;
    }
}

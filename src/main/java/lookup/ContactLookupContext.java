package lookup;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.phone.DialerApplication;

import java.util.Locale;

/**
 * The country that phone numbers without a country code are read in.
 */
public final class ContactLookupContext {

    private ContactLookupContext() {
    }

    /**
     * The upper-case ISO code of the network's country, else of the SIM's, else of the locale.
     */
    public static String getCountryIso() {
        TelephonyManager telephonyManager = (TelephonyManager) DialerApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = null;
        if (telephonyManager != null) {
            countryIso = telephonyManager.getNetworkCountryIso();
            if (TextUtils.isEmpty(countryIso)) {
                countryIso = telephonyManager.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
        }
        return countryIso.toUpperCase(Locale.US);
    }
}

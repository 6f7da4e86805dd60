/*
 * Decides whether the device's default operator is in a fixed list of supported codes and also
 * matches the SIM operator.
 */
package com.orange.phone.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Network Operator utility
 */
public final class NetworkOperatorUtil {

    /**
    * Set of supported MccMnc values.
    */
    private static List sMccMncList = new ArrayList(Arrays.asList(
        "60801", "41677",
        "62402", "61001", "61203", "61302", "63086",
        "64602", "61901",
        "61101", "63203", "65202", "61807", "60400",
        "61404"));

    public static boolean isSupportedNetwork(Context context) {
        String defaultMccMnc = PhoneNumberCountryUtils.getDefaultOperator(context);
        // The list holds no null, so a null default operator returns false before equals is
        // reached.
        return sMccMncList.contains(defaultMccMnc) && defaultMccMnc.equals(PhoneNumberCountryUtils.getSimOperator(context));

    }
}

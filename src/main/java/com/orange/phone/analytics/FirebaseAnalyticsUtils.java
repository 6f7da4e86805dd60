/*
 * Package-private helper that writes seven fixed string entries into a caller's Bundle.
 */
package com.orange.phone.analytics;

import android.os.Bundle;

final class FirebaseAnalyticsUtils {

    private static final String EXTRA_DOM = "dom";
    private static final String EXTRA_CHANNEL = "canal";
    private static final String EXTRA_COLOR = "couleur";
    private static final String EXTRA_UNIVERSE = "univers";
    private static final String EXTRA_MARKET_SEGMENT = "seg_marche";
    private static final String EXTRA_AUTHENTICATED = "authentifie";
    private static final String EXTRA_ENV = "env";

    /**
     * Writes a constant value under each of the seven keys above. putString replaces any value
     * already stored under the same key, and a null extras throws NullPointerException.
     */
    static void addFirebaseAnalyticsTransverseParameters(Bundle extras){

        extras.putString(EXTRA_DOM, "Com+");
        extras.putString(EXTRA_CHANNEL, "Mobile App");
        extras.putString(EXTRA_COLOR, "Orange");
        extras.putString(EXTRA_UNIVERSE, "ofr-app-orange_telephone");
        extras.putString(EXTRA_MARKET_SEGMENT, "RES");
        extras.putString(EXTRA_AUTHENTICATED, "non");
        extras.putString(EXTRA_ENV, "prod");
    }

    /**
     * The private constructor keeps the class static-only.
     */
    private FirebaseAnalyticsUtils(){}


}

/*
 * Holds the string keys used for additional analytics tracking values.
 */
package com.orange.phone.analytics;

/**
 * List of additional tracking keys
 */
public final class DialerAnalyticsAdditionalKey {

    public final static String KEY_DEFAULT_DIALLER = "DefaultDialler";
    public final static String KEY_OVERLAY_MODE  = "OverlayModeActivated";

    public final static String KEY_ALIAS = "AliasActivated";
    public final static String KEY_MULTIPLE_SIM = "MultipleSim";
    public final static String KEY_ONE_SIM_PER_SPHERE = "UsingOneSimPerSphere";

    /**
     * The private constructor blocks instances, so the keys are used only as static constants.
     */
    private DialerAnalyticsAdditionalKey() {
        // No-op
    }
}

/*
 * String keys, in lower snake case, for extra analytics values: dual-SIM flag, language in use,
 * physical SIM count and two MCC/MNC entries.
 */
package com.orange.phone.analytics;

public final class DialerUtilExtraTag {

    private DialerUtilExtraTag() {
    }

    public static final String EXTRA_IS_DUAL_SIM = "is_dual_sim";
    public static final String EXTRA_USED_LANGUAGE = "used_language";
    public static final String EXTRA_PHYSICAL_SIM_COUNT = "physical_sim_count";
    /**
     * The two MCC/MNC keys differ only in the trailing 0 or 1, so two values can be recorded under
     * distinct keys.
     */
    public static final String EXTRA_MCC_MNC_0 = "mcc_mnc_0";
    public static final String EXTRA_MCC_MNC_1 = "mcc_mnc_1";
}

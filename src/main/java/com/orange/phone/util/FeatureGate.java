package com.orange.phone.util;

import android.content.Context;

import com.orange.phone.analytics.AnalyticsSettings;

/**
 * Whether the optional monitoring features (performance monitoring) may run: only with the user's
 * consent to analytics. It may be asked before the application has started, e.g. from a provider.
 */
public final class FeatureGate {

    private FeatureGate() {
    }

    public static boolean isEnabled(Context context) {
        AnalyticsSettings.init(context);
        return AnalyticsSettings.getInstance().isAnalyticsEnabledByUser();
    }
}

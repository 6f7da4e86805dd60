/*
 * Keeps the analytics contract's enable flag in step with this config's state, pushing it at
 * construction and after every setState. Data collection follows the same enabled value, but only
 * when applyDataCollectionState is called.
 */
package com.orange.phone.settings.multiservice;

import android.content.SharedPreferences;

import com.orange.phone.analytics.AnalyticsContract;

/**
 * This config is tied to the Analytics feature status
 */
public class AnalyticsServiceConfig extends AbstractServiceConfig {

    private final AnalyticsContract analyticsContract;

    AnalyticsServiceConfig(SharedPreferences prefs, AnalyticsContract analyticsContract) {
        super(prefs, "AnalyticsConfig");
        this.analyticsContract = analyticsContract;
        analyticsContract.setAnalyticsConfigEnabled(isEnabled());
    }

    @Override
    public void setState(ServiceConfig.State newState) {
        super.setState(newState);
        // Read after super.setState, so the contract gets the new value.
        analyticsContract.setAnalyticsConfigEnabled(isEnabled());
    }

    public void applyDataCollectionState() {
        analyticsContract.setDataCollectionState(isEnabled());
    }
}

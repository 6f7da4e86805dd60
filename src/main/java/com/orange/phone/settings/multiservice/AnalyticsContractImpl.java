/*
 * Implements AnalyticsContract by passing every call to a static AnalyticsTracker method, with
 * itself as the first argument. Each contract method maps to exactly one tracker method, though
 * several of the tracker methods have different names.
 */
package com.orange.phone.settings.multiservice;

import android.app.Activity;
import android.os.Bundle;

import com.orange.phone.analytics.AnalyticsContract;
import com.orange.phone.analytics.AnalyticsTracker;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.analytics.tag.ErrorTag;
import com.orange.phone.analytics.tag.EventTag;

class AnalyticsContractImpl implements AnalyticsContract {

    final MultiServiceManager manager;

    AnalyticsContractImpl(MultiServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return AnalyticsTracker.isEnabled(this);
    }

    @Override
    public void setAnalyticsConfigEnabled(boolean enabled) {
        // The config enable flag maps to the tracker's tracking switch.
        AnalyticsTracker.setTrackingEnabled(this, enabled);
    }

    @Override
    public void setDataCollectionState(boolean enabled) {
        // The data collection state maps to the tracker's debug switch, not to its tracking
        // switch.
        AnalyticsTracker.setDebugEnabled(this, enabled);
    }

    @Override
    public void trackAttribute(AttributeTag attributeTag, Object attributeValue) {
        AnalyticsTracker.trackAttribute(this, attributeTag, attributeValue);
    }

    @Override
    public void trackError(ErrorTag errorTag, Bundle params) {
        AnalyticsTracker.trackError(this, errorTag, params);
    }

    @Override
    public void trackEvent(EventTag eventTag) {
        AnalyticsTracker.trackEvent(this, eventTag);
    }

    @Override
    public void trackEvent(EventTag eventTag, Bundle params) {
        // The overload with params goes to trackEventWithBundle; the one without goes to
        // trackEvent.
        AnalyticsTracker.trackEventWithBundle(this, eventTag, params);
    }

    @Override
    public void trackNonFatalError(Exception error) {
        // Non-fatal errors are sent as exceptions through trackException.
        AnalyticsTracker.trackException(this, error);
    }

    @Override
    public void trackUserActivityIn(Activity activity, ActivityTag activityTag, Bundle params) {
        AnalyticsTracker.trackActivity(this, activity, activityTag, params);
    }
}

/*
 * Declares a Context-free analytics API: tracking events, screen entries, errors, non-fatal
 * exceptions and attributes, plus switches for data collection and the configuration flag. None of
 * its methods takes a Context, so an implementation must supply one itself.
 */
package com.orange.phone.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.analytics.tag.ErrorTag;
import com.orange.phone.analytics.tag.EventTag;

public interface AnalyticsContract {
    // Extra tags
    String EXTRA_ITEM_ID = "item_id";

    boolean isAnalyticsEnabled();

    void trackEvent(EventTag tag);

    void trackEvent(EventTag tag, Bundle extra);

    void trackUserActivityIn(Activity activity, ActivityTag tag, Bundle extra);

    void trackError(ErrorTag tag, Bundle extra);

    void trackNonFatalError(Exception exception);

    /**
     * Enable or disable data collection
     *
     * @param enabled true to enable data collection, false to disable it
     */
    void setDataCollectionState(boolean enabled);
    
    /**
     * Mirrors AbstractAnalytics.setConfigEnabled, the second condition, alongside the user opt-in,
     * that tracking needs.
     */
    void setAnalyticsConfigEnabled(boolean analyticsConfigEnabled);

    void trackAttribute(AttributeTag tag, Object value);

}

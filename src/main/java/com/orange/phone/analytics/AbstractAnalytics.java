/*
 * Defines the shape every analytics backend follows. Each public track method first checks
 * isEnabled, which needs both the user opt-in stored in AnalyticsSettings and a configuration flag
 * set through setConfigEnabled. Only when both hold does it delegate to the matching
 * underscore-prefixed abstract hook that a subclass implements. Data-collection changes are
 * forwarded to their hook without that check, so they reach the backends even while tracking is
 * off.
 */
package com.orange.phone.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.analytics.tag.ErrorTag;
import com.orange.phone.analytics.tag.EventTag;

public abstract class AbstractAnalytics {
    protected static final String TAG = "Analytics";

    /**
     * Defaults to false, so nothing is tracked until setConfigEnabled(true) is called, even after
     * the user has opted in.
     */
    private boolean mConfigEnabled;

    /**
     * AnalyticsSettings.init must have run before this, because the settings singleton is read on
     * every call.
     */
    public boolean isEnabled() {
        return AnalyticsSettings.getInstance().isAnalyticsEnabledByUser() && mConfigEnabled;
    }

    public void setConfigEnabled(boolean configEnabled) {
        mConfigEnabled = configEnabled;
    }

    public void trackEvent(Context context, EventTag tag) {
        // Passes a fresh empty Bundle so the hook always receives a non-null Bundle it can add
        // parameters to.
        trackEvent(context, tag, new Bundle());
    }

    public void trackEvent(Context context, EventTag tag, Bundle extra) {
        if (!isEnabled()) {
            String.format("Don't track event (%s) cause not enabled", tag.toString());
            return;
        }
        _trackEvent(context, tag, extra);
    }

    protected abstract void _trackEvent(Context context, EventTag tag, Bundle extra);

    public void trackUserActivityIn(Context context, android.app.Activity activity, ActivityTag tag, Bundle extra) {
        if (!isEnabled()) {
            String.format("Don't track activity (%s) cause not enabled", tag.toString());
            return;
        }
        // Only the activity's class is passed on; Analytics builds its event name from the class
        // name.
        _trackUserActivityInViaClass(context, activity.getClass(), tag, extra);
    }

    protected abstract void _trackUserActivityInViaClass(Context context, Class clazz, ActivityTag tag, Bundle extra);

    public void trackError(Context context, ErrorTag tag, Bundle extra) {
        if (!isEnabled()) {
            return;
        }
        _trackError(context, tag, extra);
    }

    protected abstract void _trackError(Context context, ErrorTag tag, Bundle extra);

    /**
     * Exceptions are dropped while disabled, whereas Analytics reports its own Airship failures by
     * calling the hook directly, which skips this check.
     */
    public void trackNonFatalError(Exception exception) {
        if (!isEnabled()) {
            return;
        }
        _trackNonFatalError(exception);
    }

    protected abstract void _trackNonFatalError(Exception e);

    /**
     * Enable or disable data collection
     *
     * @param context Context used to reach the analytics services
     * @param enabled true to enable data collection, false to disable it
     */
    public void setDataCollectionState(Context context, boolean enabled) {
        // Not gated by isEnabled, so turning collection off still reaches the backends when
        // tracking is already disabled.
        _setDataCollectionState(context, enabled);
    }

    protected abstract void _setDataCollectionState(Context context, boolean enabled);

    /**
     * Has no public wrapper with an enabled check, so each implementation must call isEnabled
     * itself, as Analytics does.
     */
    protected abstract void trackAttribute(Context context, AttributeTag tag, Object value);


    public abstract String getAirshipChannelId();

    public abstract boolean isStub();
}

/*
 * Static entry points that take an AnalyticsContract and a tag. trackEvent calls the contract's
 * trackEvent, while every other method here returns without touching its arguments, and isEnabled
 * reports false.
 */
package com.orange.phone.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.analytics.tag.ErrorTag;
import com.orange.phone.analytics.tag.EventTag;

/**
 * Tracks analytics events; only plain event tracking is forwarded to the contract.
 */
public final class AnalyticsTracker {
    /**
     * Returns false whatever contract is passed, even null.
     */
    public static boolean isEnabled(AnalyticsContract analytics) {
        return false;
    }

    public static void setTrackingEnabled(AnalyticsContract analytics, boolean active) {
    }

    public static void setDebugEnabled(AnalyticsContract analytics, boolean active) {
    }

    public static void trackError(AnalyticsContract analytics, ErrorTag errorTag, Bundle params) {
    }

    public static void trackAttribute(AnalyticsContract analytics, AttributeTag attributeTag, Object value) {
    }

    public static void trackEvent(AnalyticsContract analytics, EventTag eventTag) {
        // A fresh, empty Bundle is built on each call, so the contract receives no parameters and
        // no two events share one parameter object.
        analytics.trackEvent(eventTag, new Bundle());
    }

    public static void trackEventWithBundle(AnalyticsContract analytics, EventTag eventTag, Bundle params) {
    }

    public static void trackException(AnalyticsContract analytics, Exception e) {
    }

    public static void trackActivity(AnalyticsContract analytics, Activity activity, ActivityTag activityTag, Bundle params) {
    }
}

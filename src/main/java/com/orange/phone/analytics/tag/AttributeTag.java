package com.orange.phone.analytics.tag;

import android.content.Context;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.AnalyticsContract;

/**
 * Represents an application attribute to send to the analytics.
 */
public class AttributeTag {
    private final String mTag;
    private final IAttributeTag mGetter;
    private final int mIntroductionRelease;

    /**
     * @param tag               name of the tag
     * @param introductionRelease the major release from which the attribute can be notified
     * @param getter            the method provides value of the current tag
     */
    public AttributeTag(String tag, int introductionRelease, IAttributeTag getter) {
        // The tag name, getter and release are fixed once built.
        mTag = tag;
        mGetter = getter;
        mIntroductionRelease = introductionRelease;
    }

    public static void notifyAttributeValueChange(final Context context, final AttributeTag attributeTag) {
        AnalyticsContract analytics = DialerApp.getInstance().getAnalytics();
        notifyAttributeValueChange(context, analytics, attributeTag);
    }

    public static void notifyValueOfAttributesIntroducedAfterRelease(final Context context, int pLastMajorReleaseToBeExcluded, final AttributeTag[] attributesTagToNotify) {
        // The contract is looked up once for the whole array. A null array throws.
        AnalyticsContract analytics = DialerApp.getInstance().getAnalytics();
        for (AttributeTag attributeTag : attributesTagToNotify) {
            // The comparison is strict, so attributes introduced in the excluded release are
            // skipped. For example, with 3 excluded, releases 4 and up are notified.
            if(attributeTag.mIntroductionRelease > pLastMajorReleaseToBeExcluded)
                notifyAttributeValueChange(context, analytics, attributeTag);
        }
    }

    private static void notifyAttributeValueChange(Context context, AnalyticsContract analytics,
                                             AttributeTag attributeTag) {
        IAttributeTag getter = attributeTag.mGetter;
        // A null getter sends nothing. Otherwise the getter runs on every notification; its value
        // is not cached.
        if(getter != null) {
            analytics.trackAttribute(attributeTag, getter.getAttributeValue(context));
        }
    }

    public String getTag() {
        return mTag;
    }

    @Override
    public String toString() {
        return mTag;
    }
}

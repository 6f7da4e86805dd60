/*
 * Immutable wrapper around one tag string, returned unchanged by both getType and toString.
 */
package com.orange.phone.analytics.tag;

public class ActivityTag {
    private final String mTag;

    public ActivityTag(String tag) {
        mTag = tag;
    }

    public String getType() {
        return mTag;
    }

    @Override
    public String toString() {
        return mTag;
    }
}

package com.orange.phone.analytics.tag;

/**
 * Represents an Analytics event.
 */
public class EventTag {
    /**
     * Both names are fixed at construction.
     */
    private final String mTag;
    private final String mNormalizedTag;

    /**
     * Creates an event tag.
     * @param tag           The name of the tag (this will be the valid name in Analytics tool)
     * @param normalizedTag The normalized name of the tag
     */
    public EventTag(String tag, String normalizedTag) {
        mTag = tag;
        mNormalizedTag = normalizedTag;
    }

    public String getNormalizedTag() {
        return mNormalizedTag;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    public String toString() {
        // For example: event overlay_banner_phone_reported (overlay_010).
        return "event " + mTag + " (" + mNormalizedTag + ")";
    }
}

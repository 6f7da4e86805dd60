package com.orange.phone.analytics.tag;

import android.content.Context;

/**
 * Attribute getter interface.
 */
public interface IAttributeTag {
    /**
     * Returns the value of the attribute when requested by the analytics.
     * @param context Context to use to retrieve the value of the attribute.
     * @return The value of the attribute.
     */
    Object getAttributeValue(Context context);
}

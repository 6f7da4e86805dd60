/*
 * Holds the single item_id extra key for Firebase Analytics; not instantiable.
 */
package com.orange.phone.analytics;

public final class FirebaseAnalyticsExtraTag {

    private FirebaseAnalyticsExtraTag() {
    }

    public static final String EXTRA_ITEM_ID = "item_id";
}

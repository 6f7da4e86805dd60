/*
 * Persisted integer codes for a banner's display state, with fromValue turning a stored code back
 * into its constant through a lookup table built when the class loads.
 */
package com.orange.phone.voicemail;

import android.util.SparseArray;

public enum BannerStatus {
    NOT_SHOWN(0), TO_BE_SHOWN(1), VIEWED(2), NOT_APPLICABLE(3);

    private final int mValue;

    private BannerStatus(int value) {
        this.mValue = value;
    }

    private static SparseArray valueLookup = new SparseArray();

    static {
        // Indexes every constant by its code once, so fromValue is a single lookup.
        BannerStatus[] statuses = values();
        for (BannerStatus item : statuses) {
            valueLookup.put(item.getValue(), item);
        }
    }

    public final int getValue() {
        return this.mValue;
    }

    /**
     * Throws IllegalArgumentException for any code other than 0 to 3 instead of returning null.
     */
    public static BannerStatus fromValue(int value) {
        BannerStatus retValue = (BannerStatus) valueLookup.get(value);
        if (retValue == null) {
            throw new IllegalArgumentException("No enum const class " + BannerStatus.class.getName() + "." + value);
        } else {
            return retValue;
        }
    }
}

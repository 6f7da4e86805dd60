/*
 * Lists the scopes a feature entry can belong to; each feature in the data names its scope by its
 * position in this list.
 */
package com.orange.phone.news.whatsnew;

public enum WhatsNewFeature$Scope {
    ALL,
    ORANGE_SA,
    PRIMEZONE,
    MEA,
    EUROPE,
    HMS,
    NON_MEA,
;

    private static final WhatsNewFeature$Scope[] VALUES = values();
    private static final int COUNT = values().length;

    public static WhatsNewFeature$Scope fromIndex(int index) {
        // Wraps the index by the value count: with seven values, 9 maps to 2, which is PRIMEZONE.
        // A negative index gives a negative remainder, which is outside the array.
        return VALUES[index % COUNT];
    }
}

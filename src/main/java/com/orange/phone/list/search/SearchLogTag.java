/*
 * Holds the one log tag shared by this package's search classes.
 */
package com.orange.phone.list.search;

class SearchLogTag {
    private static final String TAG = "m";

    static String getTag() {
        return TAG;
    }
}

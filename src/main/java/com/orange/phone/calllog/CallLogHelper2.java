/*
 * Static helpers over a call-log view that do no work: the adapter lookup returns null, selection
 * mode reports false, and the state setters are empty.
 */
package com.orange.phone.calllog;

public final class CallLogHelper2 {
    public static CallLogAdapter getCallLogFragment(CallLogViewContract view) {
        return null;
    }

    public static boolean isInSelectionMode(CallLogViewContract view) {
        return false;
    }

    public static void showEmptyState(CallLogViewContract view) {}

    public static void hideEmptyState(CallLogViewContract view) {}

    public static void setLoading(CallLogViewContract view, boolean loading) {}
}

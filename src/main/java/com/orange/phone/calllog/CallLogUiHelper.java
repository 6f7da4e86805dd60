/*
 * Static selection start and end hooks that take a selection view and do nothing.
 */
package com.orange.phone.calllog;

public final class CallLogUiHelper {
    public static void onSelectionStarted(CallLogSelectionView view) {}

    public static void onSelectionEnded(CallLogSelectionView view) {}
}

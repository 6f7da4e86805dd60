/*
 * Exposes a static hook for attributes introduced after a release, whose body ignores its
 * arguments and does nothing.
 */
package com.orange.phone.analytics;

import android.content.Context;

public final class CallRecordAttributeTag {

    private CallRecordAttributeTag() {
    }

    public static void notifyValueOfAttributesIntroducedAfterRelease(Context context, int releaseVersionCode) {}
}

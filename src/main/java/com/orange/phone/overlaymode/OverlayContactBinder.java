package com.orange.phone.overlaymode;

import android.content.Context;

/**
 * Empty helper: it takes the same parameters as OverlayDependencies.bindContactInfo plus the
 * dependencies, and does nothing with them.
 */
public final class OverlayContactBinder {

    /**
     * Bind contact information to be used by the dialer app.
     * This default implementation does nothing.
     */
    public static void bindContactInfo(
            OverlayDependencies dependencies,
            Context context,
            String number,
            boolean isOutgoing,
            boolean isLocal,
            String callerName,
            boolean isVoicemail,
            String mccUser) {
    }
}

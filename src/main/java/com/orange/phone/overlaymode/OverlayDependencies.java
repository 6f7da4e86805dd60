package com.orange.phone.overlaymode;

import android.content.Context;

import com.orange.phone.endcall.EndCallManager$Mode;

/**
 * Contract for dependencies required by the overlay implementation.
 */
public interface OverlayDependencies {
    /** Retrieves the action handler used by the overlay. */
    OverlayActionHandler getActions();

    /**
     * Returns the end call reporting mode.
     */
    EndCallManager$Mode getEndCallMode();

    /**
     * Creates the overlay display associated with the provided [OverlayModePresenter].
     */
    OverlayDisplay createView(Context context, OverlayModePresenter presenter);

    /**
     * Binds contact information to be used by the dialer app.
     */
    void bindContactInfo(
            Context context,
            String number,
            boolean isOutgoing,
            boolean isLocal,
            String callerName,
            boolean isVoicemail,
            String mccUser);
}

package com.orange.phone.overlaymode;

import androidx.annotation.Nullable;

/**
 * Interface definition for a callback to be invoked when application we need to call are
 * identified. If their overlay is enabled or not
 */
public interface OverlayResultCallback {

    /**
     * Called when information regarding overlay enabled state is successfully retrieved
     *
     * @param enabledAppPackageName package name of the OT application that has an active overlay, or null
     */
    void onResult(@Nullable String enabledAppPackageName);
}

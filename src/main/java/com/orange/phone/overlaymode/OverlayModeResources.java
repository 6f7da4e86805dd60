/*
 * Resource ids that an overlay implementation supplies; the receiver formats getToastFormatResId
 * with the getOverlayNameResId string.
 */
package com.orange.phone.overlaymode;

public interface OverlayModeResources {
    int getDisabledMessageResId();

    int getEnabledMessageResId();

    int getErrorResId();

    int getStateResId();

    int getOverlayNameResId();

    int getIconResId();

    int getSummaryResId();

    int getToastFormatResId();

    int getLabelResId();
}

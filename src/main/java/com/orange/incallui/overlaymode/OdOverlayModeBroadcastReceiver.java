/*
 * Supplies the in-call overlay mode's settings to the OverlayModeBroadcastReceiver base class.
 * These are fixed resource ids for its messages, state, icon, label, summary and toast format,
 * plus the overlay end-call mode, an action handler and the display view. The id getters return
 * constants. getActions and createView build a new object on every call, and createView passes the
 * given presenter to the OverlayView it creates.
 */
package com.orange.incallui.overlaymode;

import android.content.Context;

import com.orange.incallui.overlaymode.view.OverlayView;
import com.orange.phone.R;
import com.orange.phone.endcall.EndCallManager$Mode;
import com.orange.phone.overlaymode.OverlayActionHandler;
import com.orange.phone.overlaymode.OverlayDisplay;
import com.orange.phone.overlaymode.OverlayModeBroadcastReceiver;
import com.orange.phone.overlaymode.OverlayModePresenter;

import overlay.tracking.DefaultOverlayActionHandler;

/**
 * Overlay mode receiver providing the resources and views of the in-call overlay.
 */
public class OdOverlayModeBroadcastReceiver extends OverlayModeBroadcastReceiver {

    @Override
    public int getDisabledMessageResId() {
        return 2131887429;
    }

    @Override
    public int getEnabledMessageResId() {
        return 2131231193;
    }

    @Override
    public int getErrorResId() {
        return 2131886462;
    }

    @Override
    public int getStateResId() {
        return 2131231206;
    }

    @Override
    public int getOverlayNameResId() {
        return R.string.od_overlay_name;
    }

    @Override
    public OverlayActionHandler getActions() {
        // A new handler is created per call, so no handler object is shared between callers.
        return new DefaultOverlayActionHandler();
    }

    @Override
    public EndCallManager$Mode getEndCallMode() {
        // Ties calls ended from this overlay to the OVERLAY end-call mode.
        return EndCallManager$Mode.OVERLAY;
    }

    @Override
    public int getIconResId() { return 2131887434; }

    @Override
    public int getLabelResId() {
        return 2131887357;
    }

    @Override
    public int getSummaryResId() {
        return 2131231233;
    }

    @Override
    public int getToastFormatResId() { return 2131887428; }

    @Override
    public OverlayDisplay createView(Context context, OverlayModePresenter presenter) {
        // The presenter is passed straight to the view, which becomes the OverlayDisplay the base
        // class works with.
        return new OverlayView(context, presenter);
    }
}

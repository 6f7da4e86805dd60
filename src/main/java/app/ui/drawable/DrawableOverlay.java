package app.ui.drawable;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class DrawableOverlay {

    /**
     * Constant false; callers can test it before calling the methods below, which throw.
     */
    public static final boolean ENABLED = false;

    /**
     * Measures the view and then always fails.
     * @param drawable A state drawable.
     * @param view View whose drawing rectangle is read.
     * @param overlayHolder A container view.
     */
    public static void showOverlay(StateDrawable drawable, View view, FrameLayout overlayHolder) {
        // drawOverlay always throws, so the throw after it is never reached.
        drawOverlay(drawable, view, overlayHolder);
        throw null;
    }

    /** Reads the drawing rectangle of {@code view} and then always fails. */
    public static void drawOverlay(StateDrawable drawable, View view, FrameLayout overlayHolder) {
        Rect bounds = new Rect();
        // The view is read first, so a null view throws before the explicit throw.
        view.getDrawingRect(bounds);
        throw null;
    }

    /**
     * Does nothing.
     * @param drawable Drawable to update state.
     * @param overlayHolder View to remove overlay from.
     */
    public static void clearOverlay(StateDrawable drawable, View overlayHolder) {
    }

}

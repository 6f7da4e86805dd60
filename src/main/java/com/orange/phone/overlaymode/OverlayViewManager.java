/*
 * Owns a single overlay window: layout params are built once from the application context, a
 * display's view is added to the window manager, and later removed. OverlayTouchListener drags the
 * window vertically by changing the y of these same params through the static accessors.
 */
package com.orange.phone.overlaymode;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class OverlayViewManager {
    private final View.OnTouchListener touchListener = new OverlayTouchListener(this);
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View overlayView;

    OverlayViewManager(@NonNull Context context) {
        setupWindow(context.getApplicationContext());
    }

    private void setupWindow(@NonNull Context context) {
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        int layoutType;

        // From Android O, drawing over other apps requires TYPE_APPLICATION_OVERLAY; earlier
        // versions use TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    void showView(@NonNull OverlayDisplay display) {
        // Only one view is attached at a time; the previous one is detached before the new one is
        // added.
        if (overlayView != null) {
            removeView();
        }

        overlayView = display.getView();

        // The same params object is reused, so a y offset left by an earlier drag also places the
        // next view.
        windowManager.addView(overlayView, layoutParams);
        overlayView.setOnTouchListener(touchListener);
    }

    public void removeView() {
        if (overlayView != null) {
            overlayView.setOnTouchListener(null);
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }
    }

    static View getOverlayView(OverlayViewManager manager) {
        return manager.overlayView;
    }

    static WindowManager.LayoutParams getLayoutParams(OverlayViewManager manager) {
        return manager.layoutParams;
    }

    static WindowManager getWindowManager(OverlayViewManager manager) {
        return manager.windowManager;
    }
}

/*
 * Root layout that handles the system bar insets itself instead of passing them down. The top
 * inset becomes top padding on its first child and the bottom inset becomes bottom padding on its
 * last child, and the insets are then consumed before the base handling runs.
 */
package com.orange.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.orange.phone.util.DeviceUtils;

/**
 * Interceptor to capture and handle the window insets for the root view out of the chain
 */
public class FullScreenRootView extends LinearLayout {
    @SuppressLint("NewApi")
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        boolean isAtLeastR = DeviceUtils.isAtLeastR();
        // From Android R on, the system-bar insets come from the typed Insets API; older releases
        // use the system-window getters.
        int topInset = isAtLeastR ? insets.getInsets(WindowInsets.Type.systemBars()).top : insets.getSystemWindowInsetTop();
        int bottomInset = isAtLeastR ? insets.getInsets(WindowInsets.Type.systemBars()).bottom : insets.getSystemWindowInsetBottom();

        View childView = getChildAt(0);
        if (childView != null) {
            childView.setPadding(0, topInset, 0, 0);
        }
        // With a single child the first and last child are the same view, so this call resets its
        // top padding to 0; with no children both lookups return null and are skipped.
        childView = getChildAt(getChildCount() - 1);
        if (childView != null) {
            childView.setPadding(0, 0, 0, bottomInset);
        }

        insets = insets.consumeSystemWindowInsets();
        return super.onApplyWindowInsets(insets);
    }

    public FullScreenRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

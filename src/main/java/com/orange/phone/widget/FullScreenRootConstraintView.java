/*
 * Root layout for edge-to-edge screens that turns system bar insets into padding. The first child
 * is pushed below the status bar and the last child is lifted above the navigation bar.
 */
package com.orange.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.orange.phone.util.DeviceUtils;

public class FullScreenRootConstraintView extends ConstraintLayout {

    public FullScreenRootConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {

        int mStatusBarHeight, mNavigationBar;

        // From Android R, getInsets(systemBars()) gives the bar sizes; older versions fall back to
        // the system window inset getters.
        if (DeviceUtils.isAtLeastR()) {
            mStatusBarHeight = insets.getInsets(WindowInsets.Type.systemBars()).top;
            mNavigationBar = insets.getInsets(WindowInsets.Type.systemBars()).bottom;
        } else {
            mStatusBarHeight = insets.getSystemWindowInsetTop();
            mNavigationBar = insets.getSystemWindowInsetBottom();
        }
        
        View view = getChildAt(0);
        if (view != null) {
            view.setPadding(0, mStatusBarHeight, 0, 0);
        }
        // With no children, getChildAt returns null for both indexes, so no padding is set.
        View navigationBarView = getChildAt(getChildCount() - 1);
        if (navigationBarView != null) {
            navigationBarView.setPadding(0, 0, 0, mNavigationBar);
        }

        // The consumed copy is passed to super so the default inset handling does not apply the
        // same system window insets a second time.
        insets = insets.consumeSystemWindowInsets();

        return super.onApplyWindowInsets(insets);
    }

}

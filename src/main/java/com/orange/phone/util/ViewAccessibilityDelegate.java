/*
 * Gives the wrapped view's accessibility node a click action with a spoken label.
 */
package com.orange.phone.util;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import ui.StringRes;

class ViewAccessibilityDelegate extends AccessibilityDelegateCompat {

    final View view;

    ViewAccessibilityDelegate(View view) {
        this.view = view;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        String actionText = view.getContext().getString(StringRes.click_action_label);
        // Adding the standard ACTION_CLICK id with a label makes accessibility services announce
        // that label for a tap.
        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, actionText));
    }
}

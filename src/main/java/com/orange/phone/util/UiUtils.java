package com.orange.phone.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import ui.IdRes;
import ui.LayoutRes;

public final class UiUtils {

    /**
     * Show a long toast at the bottom of the screen.
     *
     * @param context the context
     * @param message the message to show
     */
    public static void showToast(Context context, String message) {
        // Uses the application context, so the toast never holds on to an activity. Inflation
        // therefore uses the application theme.
        Context appContext = context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null != inflater) {
            // With a null parent, the layout params on the root of toast_layout are ignored.
            View toastView = inflater.inflate(LayoutRes.toast_layout, null);
            TextView tv = toastView.findViewById(IdRes.toast_text);
            tv.setText(message);
            Toast toast = new Toast(appContext);
            // FILL_HORIZONTAL stretches the toast across the screen width, and zero offsets keep
            // it against the bottom edge.
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastView);
            toast.show();
        }
    }

    /**
     * Tells whether the content of a {@link ScrollView} can be scrolled.
     * @param scrollView the scroll view
     * @return true if the scroll view can be scrolled in either direction
     */
    public static boolean canScroll(ScrollView scrollView) {
        // 1 checks downward and -1 upward. Either one being true means the content is taller than
        // the viewport.
        return scrollView.canScrollVertically(1 /*direction*/) || scrollView.canScrollVertically(-1 /*direction*/);
    }

    public static void setAccessibilityDelegate(View contactItemView) {
        ViewCompat.setAccessibilityDelegate(contactItemView, new ViewAccessibilityDelegate(contactItemView));
    }

}

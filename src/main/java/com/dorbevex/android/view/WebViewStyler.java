package com.dorbevex.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * The look of the SDK's web page screen: white behind the page, while it loads.
 */
public final class WebViewStyler {

    private WebViewStyler() {
    }

    public static void applyStyle(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}

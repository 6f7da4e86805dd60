package com.dorbevex.android;

import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps the SDK web view's safe area (the system bars and cut-outs, in CSS pixels) for the page's
 * script.
 */
class FAWebViewInsetsListener implements View.OnApplyWindowInsetsListener {

    private final FAWebView webView;

    FAWebViewInsetsListener(FAWebView webView) {
        this.webView = webView;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        float density = view.getResources().getDisplayMetrics().density;
        webView.safeAreaTop = Math.round(insets.getSystemWindowInsetTop() / density);
        webView.safeAreaBottom = Math.round(insets.getSystemWindowInsetBottom() / density);
        webView.safeAreaLeft = Math.round(insets.getSystemWindowInsetLeft() / density);
        webView.safeAreaRight = Math.round(insets.getSystemWindowInsetRight() / density);
        return view.onApplyWindowInsets(insets);
    }
}

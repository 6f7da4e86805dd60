package com.dorbevex.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the page's links to the SDK web view's own rules, and gives each loaded page the SDK's
 * script.
 */
class FAWebViewClient extends WebViewClient {

    private final FAWebView webView;

    FAWebViewClient(FAWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webView.handleUrlLoading(view.getContext(), url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectSdkScript();
    }
}

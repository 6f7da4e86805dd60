/*
 * Falls back once to the default terms URL when the main page fails with a negative error code.
 */
package com.orange.phone.termsandconditions;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.phone.R;

class TermsWebViewClient extends WebViewClient {
    private final WebView webView;
    private final TermsAndConditionsActivity activity;

    TermsWebViewClient(TermsAndConditionsActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Negative codes are WebViewClient's ERROR_* load failures; failures of subresources are
        // ignored, so only the page itself triggers the fallback.
        if (request.isForMainFrame() && error.getErrorCode() < 0) {
            // Removing the client first means a failure of the default URL does not trigger
            // another reload, so the fallback cannot loop.
            webView.setWebViewClient(null);
            webView.loadUrl(activity.getString(R.string.cgu_root) + activity.getString(R.string.cgu_default_url));
        }
    }
}

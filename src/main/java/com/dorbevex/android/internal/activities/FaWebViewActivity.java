/*
 * Shows a web page full screen with no title bar, in an FAWebView on a white layout, and loads the
 * URL from the EXTRA_FA_URL intent extra. Back moves through the page history before it closes the
 * activity. The web view's state is saved into the activity bundle and restored from it, so a
 * recreated activity keeps its page.
 */
package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dorbevex.android.FAWebView;
import com.dorbevex.android.view.WebViewStyler;

public class FaWebViewActivity extends Activity {


    private FAWebView webView;

    public FAWebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra("EXTRA_FA_URL");

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        if(webView == null) {
            webView = new FAWebView(this, null, false);
        }
        layout.addView(webView);
        WebViewStyler.applyStyle(this);
        setContentView(layout);
        // Only a fresh start loads the URL; after recreation, onRestoreInstanceState refills the
        // web view from the saved state.
        if (savedInstanceState == null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Bundle webViewState = savedInstanceState.getBundle("com.norlenor.webview.state");
        if (webViewState != null) {
            webView.restoreState(webViewState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Bundle webViewState = new Bundle();
        webView.saveState(webViewState);
        // Stored under the same key that onRestoreInstanceState reads back.
        outState.putBundle("com.norlenor.webview.state", webViewState);
        super.onSaveInstanceState(outState);
    }
}

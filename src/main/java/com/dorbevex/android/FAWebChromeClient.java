package com.dorbevex.android;

import android.webkit.WebChromeClient;

/**
 * The browser side of the SDK web view (page titles, dialogs, progress) with the platform's
 * defaults.
 */
class FAWebChromeClient extends WebChromeClient {

    FAWebChromeClient(FAWebView webView) {
    }
}

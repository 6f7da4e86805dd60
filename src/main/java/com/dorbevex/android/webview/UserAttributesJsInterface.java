package com.dorbevex.android.webview;

import android.webkit.JavascriptInterface;

import com.dorbevex.android.internal.Configuration;

/**
 * The page's "UserAttributes" object: attributes of the user kept by the SDK (dates as
 * milliseconds since the epoch), set and cleared by the page through the script that FAWebView
 * injects.
 */
public class UserAttributesJsInterface {

    @JavascriptInterface
    public void __setDateOfBirth(long millis) {
        Configuration.setDataValue("attribute.date_of_birth", String.valueOf(millis));
    }

    @JavascriptInterface
    public void __setDateTime(String key, long millis) {
        Configuration.setDataValue("attribute." + key, String.valueOf(millis));
    }

    @JavascriptInterface
    public void __setDate(String key, long millis) {
        Configuration.setDataValue("attribute." + key, String.valueOf(millis));
    }

    @JavascriptInterface
    public void __setNumber(String key, double value) {
        Configuration.setDataValue("attribute." + key, String.valueOf(value));
    }

    @JavascriptInterface
    public void __setBoolean(String key, boolean value) {
        Configuration.setDataValue("attribute." + key, String.valueOf(value));
    }

    @JavascriptInterface
    public void clear(String key) {
        Configuration.setDataValue("attribute." + key, null);
    }
}

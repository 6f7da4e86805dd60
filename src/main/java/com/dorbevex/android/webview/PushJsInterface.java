package com.dorbevex.android.webview;

/**
 * The page's "Push" object of the SDK web view.
 */
public class PushJsInterface {
}

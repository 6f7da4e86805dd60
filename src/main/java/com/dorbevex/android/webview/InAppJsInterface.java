package com.dorbevex.android.webview;

/**
 * The page's "InApp" object of the SDK web view.
 */
public class InAppJsInterface {
}

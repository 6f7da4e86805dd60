package com.dorbevex.android.webview;

/**
 * The page's "NorleNor" (and "FADorbeVex") object of the SDK web view; the script that FAWebView
 * injects hangs the SDK's other page objects on it.
 */
public class NorleNorJsInterface {
}

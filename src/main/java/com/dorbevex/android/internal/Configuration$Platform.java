package com.dorbevex.android.internal;

/**
 * The platform that the SDK runs on; this app is a plain Android app.
 */
public enum Configuration$Platform {
    DEFAULT
}

/*
 * Wraps android.util.Log with one tag, fixed at construction as the owner class's simple name. The
 * alternative names forward to a shared method: d to debug, warning to warn, and e, logError and
 * logException to the error overloads. notice writes at info level, just like info.
 */
package com.dorbevex.android.internal.util;

import android.util.Log;

/**
 * The SDK's log, tagged with the simple name of the class that owns it.
 */
public class Logger {

    private final String tag;

    public Logger(Class<?> owner) {
        tag = owner.getSimpleName();
    }

    public void d(String message) {
        debug(message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void notice(String message) {
        // No separate notice level is used: this writes an info entry.
        Log.i(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void warning(String message) {
        warn(message);
    }

    public void warn(String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public void e(String message) {
        error(message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public void logError(String message) {
        error(message);
    }

    public void logException(String message, Throwable throwable) {
        error(message, throwable);
    }
}

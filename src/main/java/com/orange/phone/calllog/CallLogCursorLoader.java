package com.orange.phone.calllog;

import loader.Loader;

import android.content.Context;

/**
 * Adds nothing to Loader; it only passes the context up.
 */
class CallLogCursorLoader extends Loader {
    CallLogCursorLoader(Context context) {
        super(context);
    }
}

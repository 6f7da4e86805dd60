/*
 * A plain Loader tied to a context, with no loading behaviour of its own.
 */
package com.orange.phone.calllog;

import androidx.loader.content.Loader;

import android.content.Context;

class CallLogCursorLoader extends Loader {
    CallLogCursorLoader(Context context) {
        super(context);
    }
}

/*
 * Supplies loader callbacks that create a call-log loader from the application context, and
 * ignores both load results and resets.
 */
package com.orange.phone.calllog;

import androidx.loader.content.Loader;

import android.content.Context;
import android.os.Bundle;

public class CallLogLoaderCallbacks implements androidx.loader.app.LoaderManager.LoaderCallbacks {
    private final Context context;

    public CallLogLoaderCallbacks(Context context) {
        // Keeping the application context rather than the passed one stops this object from
        // holding on to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CallLogCursorLoader(context);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}

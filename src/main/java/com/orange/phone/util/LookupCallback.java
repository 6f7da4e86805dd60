package com.orange.phone.util;

import android.content.Context;

import app.extra.InfoCallback;

/**
 * Carries the task and the caller's context to the extra-info lookup.
 */
public final class LookupCallback implements InfoCallback {
    public final PremiumLookupTask task;
    public final Context context;

    public LookupCallback(PremiumLookupTask task, Context context) {
        this.task = task;
        this.context = context;
    }

}

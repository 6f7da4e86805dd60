/*
 * Connects an InfoCallback to PremiumLookupTask. onResult ignores the ExtraInfo it receives and
 * tells the task, with the stored context, that extra info has loaded.
 */
package com.orange.phone.util;

import android.content.Context;

import app.extra.InfoCallback;
import com.orange.phone.extra.ExtraInfo;

public final class LookupCallback implements InfoCallback {
    public final PremiumLookupTask task;
    public final Context context;

    public LookupCallback(PremiumLookupTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void onResult(ExtraInfo result) {
        task.onExtraInfoLoaded(context);
    }

}

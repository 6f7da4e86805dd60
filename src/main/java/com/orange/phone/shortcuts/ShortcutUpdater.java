package com.orange.phone.shortcuts;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Publishes the launcher's dynamic shortcuts again off the main thread; with forceRefresh they are
 * replaced even when their labels did not change.
 */
public class ShortcutUpdater extends AsyncTask<Context, Void, Void> {

    private final boolean forceRefresh;

    public ShortcutUpdater(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        ShortcutRefresher.refresh(contexts[0], forceRefresh);
        return null;
    }
}

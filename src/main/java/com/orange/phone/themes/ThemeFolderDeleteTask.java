/*
 * Deletes one theme folder, the themes root joined with the id, on a background thread and hands
 * the boolean result to an optional ToggleListener once the task finishes.
 */
package com.orange.phone.themes;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import themes.ToggleListener;

class ThemeFolderDeleteTask extends AsyncTask<Void, Void, Boolean> {

    final ToggleListener callback;
    final int themeId;
    final Context context;

    @Override
    protected Boolean doInBackground(Void... unused) {
        new StringBuilder().append("Deleting folder ").append(ThemeManager.getThemesRoot(context)).append(themeId);
        // The result is whatever deleteRecursive returns for that folder.
        return ThemeManager.deleteRecursive(new File(ThemeManager.getThemesRoot(context) + themeId));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    private void deliverResult(Boolean result) {
        // A null callback is allowed; the result is then dropped.
        if (callback != null) {
            callback.onToggled(result);
        }
    }

    ThemeFolderDeleteTask(Context context, int themeId, ToggleListener callback) {
        this.context = context;
        this.themeId = themeId;
        this.callback = callback;
    }
}

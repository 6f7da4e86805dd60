/*
 * Deletes a list of theme folders, each the themes root joined with an id, on a background thread
 * and passes one combined result to an optional ToggleListener once the task finishes. The result
 * is true only if every deletion succeeded, and an empty list gives true.
 */
package com.orange.phone.themes;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import themes.ToggleListener;

class ThemeFoldersDeleteTask extends AsyncTask<Void, Void, Boolean> {

    final ArrayList<Integer> folderIds;
    final Context context;
    final ToggleListener callback;

    @Override
    protected Boolean doInBackground(Void... unused) {
        boolean result = true;
        for (Integer folderId : folderIds) {
            new StringBuilder().append("Deleting folder ").append(ThemeManager.getThemesRoot(context)).append(folderId.intValue());
            // A failed deletion clears the result but the loop continues, so the remaining folders
            // are still attempted; ids [4, 7] with only 7 failing returns false.
            if (!ThemeManager.deleteRecursive(new File(ThemeManager.getThemesRoot(context) + folderId.intValue()))) result = false;
        }
        return result;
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

    ThemeFoldersDeleteTask(ArrayList<Integer> folderIds, Context context, ToggleListener callback) {
        this.folderIds = folderIds;
        this.context = context;
        this.callback = callback;
    }
}

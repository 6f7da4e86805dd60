/*
 * Runs off the main thread. When the language saved by the last shortcut refresh differs from the
 * current locale language, it forces a rebuild using the first context passed to execute.
 */
package com.orange.phone.shortcuts;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.settings.DialerPreferences;

import java.util.Locale;

/**
 * Refresh shortcuts if needed when language changes
 */
public class ShortcutTask extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(Context... contexts) {
        String storedLang = DialerPreferences.getInstance().getShortcutsLanguage();
        // Nothing stored counts as empty, which mismatches any real language code.
        if (storedLang == null) {
            storedLang = "";
        }

        String language = Locale.getDefault().getLanguage();
        if (!storedLang.equals(language)) {
            ShortcutRefresher.refresh(contexts[0], true);
        }

        return null;
    }
}

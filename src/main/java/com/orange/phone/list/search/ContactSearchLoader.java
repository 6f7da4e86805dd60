/*
 * Runs a contacts-provider query in the background with the shared search projection and sort
 * order, then passes the raw cursor to ContactsDatabase.processSearchCursor along with the
 * directory id and include flag. Provider and SQLite failures are logged and turned into a null
 * result instead of being thrown, and SQLite errors are also reported to analytics as non-fatal.
 */
package com.orange.phone.list.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.database.ContactsDatabase;
import com.orange.phone.list.contacts.IndexedCursorLoader;

/**
 * Loader that performs query on a contact directory, using LoaderManager.
 */
class ContactSearchLoader extends CursorLoader {

    private final boolean includeFlag;
    private final long directoryId;

    ContactSearchLoader(Context context, Uri uri, long directoryId, boolean includeFlag) {
        super(context, uri, ContactsDatabase.PROJECTION, null, null, IndexedCursorLoader.getSortOrderColumns(context));

        this.directoryId = directoryId;
        this.includeFlag = includeFlag;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor c;
        try {
            Context context = getContext();
            c = super.loadInBackground();
            c = ContactsDatabase.getInstance(context).processSearchCursor(context, c, directoryId, includeFlag);
        } catch (IllegalArgumentException | SecurityException e) {
            Log.d(SearchLogTag.getTag(), "provider error", e);
            c = null;
        } catch (SQLiteException e) {
            Log.d(SearchLogTag.getTag(), "db error", e);
            Analytics.getInstance().trackNonFatalError(e);
            c = null;
        }

        return c;
    }

    /**
     * The finish callback uses this to route the result to the matching registry entry.
     */
    long getDirectoryId() {
        return directoryId;
    }

}

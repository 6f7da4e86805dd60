/*
 * Builds an in-memory cursor of alias contacts for one directory. AliasManager returns the matches
 * for the directory id and query, and each match is appended as a row in the search column layout
 * through ContactsDatabase.addRow.
 */
package com.orange.phone.list.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.loader.content.CursorLoader;

import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.database.ContactsDatabase;

/**
 * Loader that performs query on call logs (alias), using LoaderManager.
 */
class DirectorySearchLoader extends CursorLoader {
    private final long directoryId;
    private final String query;

    DirectorySearchLoader(long directoryId, Context context, String query) {
        super(context);

        this.query = query;
        this.directoryId = directoryId;
    }

    @Override
    public Cursor loadInBackground() {
        Context context = getContext();

        ContactsDatabase mDb = ContactsDatabase.getInstance(context);
        MatrixCursor matrixCursor = new MatrixCursor(ODRegularSearchFragment.SEARCH_COLUMNS);
        for (Object cv : AliasManager.getInstance().getContacts(directoryId, context, query)) {
            // The cast requires every element the alias manager returns to be a ContentValues; any
            // other type throws ClassCastException on the loader thread.
            mDb.addRow((ContentValues) cv, matrixCursor);
        }

        return matrixCursor;
    }

    public long getDirectoryId() {
        return directoryId;
    }

}

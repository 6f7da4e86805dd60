/*
 * Turns a name search on ZalviDorDao into a cursor. searchByName returns entries keyed by number
 * for the query. Each non-null entry becomes one row with the number, the entry's name as display
 * name and its category under a reverse_directory_category column, added in the search column
 * layout through ContactsDatabase.addRow.
 */
package com.orange.phone.list.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;

import androidx.loader.content.CursorLoader;

import com.orange.phone.database.ContactsDatabase;
import com.orange.phone.database.ZalviDorDao;

import java.util.Map;

import app.picture.ZalviDorEntry;

/**
 * Loader that performs query on the reverse directory list, using LoaderManager.
 */
class ZalviDorSearchLoader extends CursorLoader {

    private final String query;

    ZalviDorSearchLoader(Context context, String query) {
        super(context);

        this.query = query;
    }


    @Override
    public Cursor loadInBackground() {
        Context context = getContext();

        ContactsDatabase mDb = ContactsDatabase.getInstance(context);
        Map<String,ZalviDorEntry> mZalviDorList = ZalviDorDao.getInstance().searchByName(context, query);

        MatrixCursor matrixCursor = new MatrixCursor(ODRegularSearchFragment.SEARCH_COLUMNS);
        for (Map.Entry<String,ZalviDorEntry> entry : mZalviDorList.entrySet()) {
            ZalviDorEntry zalviDorEntry = entry.getValue();
            // Null entries are skipped because they carry no name or category; rows follow the
            // map's iteration order.
            if (zalviDorEntry != null) {
                ContentValues cv = new ContentValues();
                cv.put(ContactsContract.CommonDataKinds.Phone.NUMBER, entry.getKey());
                cv.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, zalviDorEntry.getName());
                cv.put("reverse_directory_category", zalviDorEntry.getCategory());
                mDb.addRow(cv, matrixCursor);
            }
        }
        return matrixCursor;
    }
}

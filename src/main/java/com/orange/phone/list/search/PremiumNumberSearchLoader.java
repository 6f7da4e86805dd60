/*
 * Turns a premium-number lookup into a cursor. PremiumNumberDatabase.findByEditor returns numbers
 * keyed to their info for the query. Each entry with non-null info becomes one row holding the
 * number, with the editor as display name, and is added in the search column layout through
 * ContactsDatabase.addRow.
 */
package com.orange.phone.list.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;

import androidx.loader.content.CursorLoader;

import com.orange.phone.database.ContactsDatabase;
import com.orange.phone.database.PremiumNumberDatabase;
import com.orange.phone.premiumnumber.PremiumNumberInfo;

import java.util.Map;

/** Loader that performs query on the premium number list, using LoaderManager. */
class PremiumNumberSearchLoader extends CursorLoader {

    private final String query;

    PremiumNumberSearchLoader(Context context, String query) {
        super(context);

        this.query = query;
    }


    @Override
    public Cursor loadInBackground() {
        Context context = getContext();

        ContactsDatabase mDb = ContactsDatabase.getInstance(context);
        Map<String,PremiumNumberInfo> mPremiumNumberList = PremiumNumberDatabase.getInstance().findByEditor(context, query);

        MatrixCursor matrixCursor = new MatrixCursor(ODRegularSearchFragment.SEARCH_COLUMNS);
        for (Map.Entry<String,PremiumNumberInfo> entry : mPremiumNumberList.entrySet()) {
            // Entries with null info are skipped because there is no editor to show as the name;
            // the map's iteration order decides the row order.
            if (entry.getValue() != null) {
                ContentValues cv = new ContentValues();
                cv.put(ContactsContract.CommonDataKinds.Phone.NUMBER, entry.getKey());
                cv.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, entry.getValue().editor);
                mDb.addRow(cv, matrixCursor);
            }
        }
        return matrixCursor;
    }
}

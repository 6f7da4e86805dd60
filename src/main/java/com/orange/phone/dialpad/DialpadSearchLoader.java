package com.orange.phone.dialpad;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import prefetch.ContactsPrefetcher;

/**
 * Loads the phone numbers of the contacts that match the dialpad's query: those whose name the
 * pressed keys spell, or whose number holds the digits. An empty query finds none.
 */
public class DialpadSearchLoader extends CursorLoader {
    private volatile String query;

    public DialpadSearchLoader(Context context) {
        super(context);
    }

    /** Loads again when the query changes. */
    public void setQuery(String query) {
        if (!TextUtils.equals(this.query, query)) {
            this.query = query;
            onContentChanged();
        }
    }

    @Override
    public Cursor loadInBackground() {
        MatrixCursor result = new MatrixCursor(ContactsPrefetcher.COLUMNS);
        String current = query;
        if (TextUtils.isEmpty(current)) {
            return result;
        }
        T9SearchMatcher matcher = new T9SearchMatcher(current, T9SearchMatcher.DEFAULT_RULES);
        for (Object[] row : ContactsPrefetcher.getInstance(getContext()).getPhoneRows()) {
            String name = (String) row[7];
            String number = (String) row[3];
            if ((name != null && matcher.matchesPrefix(name)) || (number != null && matcher.matchStoredNumber(number) != null)) {
                result.addRow(row);
            }
        }
        return result;
    }
}

/*
 * Loads contacts through CursorLoader. Unless the account filter accepts every account for the
 * active sphere, it copies into a MatrixCursor only the rows whose contact id belongs to that
 * sphere's accounts. It rebuilds the address book index extras to match the kept rows, so
 * ContactsAdapter's section index stays aligned with positions. Subclasses supply the query
 * through the constructor, and getSortKeyColumn and getSortOrderColumns follow the user's name
 * display order. Any RuntimeException while loading yields a null cursor.
 */
package com.orange.phone.list.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import caller.photo.AccountFilter;
import caller.photo.RawContactAccount;
import com.orange.phone.sphere.SphereManager2;
import display.CallerNameDisplayPreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexedCursorLoader extends CursorLoader {

    // Keeps only the contacts of the given accounts and rebuilds the address book index extras
    private Cursor filterCursor(Cursor cursor, AccountFilter filter, String accountKey) {
        // The copy closes the provider's cursor with it: that cursor, open until then, carries the
        // loader's content observer, so the list still reloads on changes.
        MatrixCursor newCursor = new MatrixCursor(cursor.getColumnNames()) {
            @Override
            public void close() {
                super.close();
                cursor.close();
            }
        };
        // One buffer is refilled for each kept row before addRow.
        int length = cursor.getColumnCount();
        Object[] objects = new Object[length];
        Bundle extras = cursor.getExtras();
        // Holds one section title per provider row, in row order; for example, titles [A, B] with
        // counts [2, 1] expand to A, A, B.
        List<String> departments = new ArrayList<>();

        if (extras.containsKey(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES)
                && extras.containsKey(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS)) {
            String[] titles = extras.getStringArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES);
            int[] counts = extras.getIntArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS);

            if (titles != null && counts != null) {
                for (int i = 0; i < counts.length; i++) {
                    for (int j = 0; j < counts[i]; j++) {
                        departments.add(titles[i]);
                    }
                }
            }
        }

        // Column 0 is read as the contact id, and each contains check is a linear search of the
        // list.
        List<Long> ids = RawContactAccount.getContactIdsForAccounts(getContext(), filter.filterAccounts(accountKey));
        int offset = 0;
        while (cursor.moveToNext()) {
            if (ids.contains(cursor.getLong(0))) {
                for (int j = 0; j < length; j++) {
                    switch (cursor.getType(j)) {
                        case Cursor.FIELD_TYPE_BLOB:
                            objects[j] = cursor.getBlob(j);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            objects[j] = cursor.getDouble(j);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            objects[j] = cursor.getLong(j);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            objects[j] = cursor.getString(j);
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            objects[j] = null;
                            break;
                    }
                }
                newCursor.addRow(objects);

                // offset counts the kept rows, which is also the index of the current row's title
                // once the titles of dropped rows have been removed.
                offset++;
            } else {
                // Dropping row 1 of A, A, B removes index 1 and leaves A, B, still one title per
                // remaining row.
                departments.remove(offset);
            }

        }

        // Runs of equal titles are collapsed. The first pass counts the runs to size the arrays,
        // and the second fills in each title and its run length; for example, A, A, B gives titles
        // [A, B] and counts [2, 1].
        String lastDepartment = "";
        String department = "";
        int size = 0;
        for (String dep : departments) {
            if (!TextUtils.equals(lastDepartment, dep)) {
                size++;
            }
            lastDepartment = dep;
        }

        String[] indexTitles = new String[size];
        int[] indexCounts = new int[size];
        int s = -1;
        int count = 1;

        for (String dep : departments) {
            if (TextUtils.equals(department, dep)) {
                // count was set to 1 at the start of the run, so the second equal title writes 2.
                indexCounts[s] = ++count;
            } else {
                count = 1;
                department = dep;
                indexTitles[++s] = dep;
                indexCounts[s] = count;
            }
        }

        // These writes go into the provider cursor's own extras bundle, which the next line hands
        // to the copy.
        extras.putStringArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES, indexTitles);
        extras.putIntArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS, indexCounts);

        newCursor.setExtras(cursor.getExtras());

        return newCursor;
    }

    public static String getSortKeyColumn(Context context) {
        // The primary display order sorts by the primary sort key column, and any other setting
        // uses the alternative one.
        return new CallerNameDisplayPreferences(context).getDisplayOrder() == CallerNameDisplayPreferences.DISPLAY_ORDER_PRIMARY ? ContactsContract.Contacts.SORT_KEY_PRIMARY : ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;
    }

    public static String getSortOrderColumns(Context context) {
        return new CallerNameDisplayPreferences(context).getDisplayOrder() == CallerNameDisplayPreferences.DISPLAY_ORDER_PRIMARY ? "sort_key, _id" : "sort_key_alt, _id";
    }

    @Override
    public Cursor loadInBackground() {
        try {
            Cursor cursor = super.loadInBackground();
            AccountFilter accountFilter = new AccountFilter(getContext());
            String activeSphereId = SphereManager2.getInstance().getSphereId();

            // When nothing is filtered out, the provider cursor is returned as it is, with its
            // original index extras.
            if (accountFilter.matchesAllAccounts(activeSphereId)) {
                return cursor;
            }

            return filterCursor(cursor, accountFilter, activeSphereId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    IndexedCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}

/*
 * Converts a contacts cursor into FavoriteContact objects and builds a MatrixCursor of the
 * contacts not excluded by a list of lookups. readFavorites reads columns by name from the first
 * row onward. mergeCursors writes each kept contact back in PROJECTION order and passes the
 * finished cursor to a CursorCallback before returning. closeQuietly closes only MatrixCursor
 * instances, such as the ones mergeCursors produces.
 */
package app.favorite;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FavoritesManager {
    /**
     * This order must match the addRow array in mergeCursors, where data1, data2 and data3 carry
     * phoneNumber, type and label. Changing one without the other shifts values into the wrong
     * columns.
     */
    private static final String[] PROJECTION = { "_id", "display_name", "starred", "photo_uri", "lookup", "data1", "data2", "data3", "is_super_primary", "pinned", "contact_id" };
    private static boolean loggable = false;

    /**
     * Cursors of other types, cursors that are already closed, and null (for which instanceof is
     * false) are left untouched.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor instanceof MatrixCursor && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * An empty cursor makes moveToFirst return false, so the result is an empty list and no column
     * lookup happens. A missing column makes getColumnIndexOrThrow throw. The cursor is not closed
     * and ends up past its last row.
     */
    public List readFavorites(Cursor cursor) {
        ArrayList favorites = new ArrayList();
        if (cursor.moveToFirst()) {
            int id = cursor.getColumnIndexOrThrow("_id");
            int display_name = cursor.getColumnIndexOrThrow("display_name");
            int starred = cursor.getColumnIndexOrThrow("starred");
            int photo_uri = cursor.getColumnIndexOrThrow("photo_uri");
            int lookup = cursor.getColumnIndexOrThrow("lookup");
            int data1 = cursor.getColumnIndexOrThrow("data1");
            int data2 = cursor.getColumnIndexOrThrow("data2");
            int data3 = cursor.getColumnIndexOrThrow("data3");
            int is_super_primary = cursor.getColumnIndexOrThrow("is_super_primary");
            int contact_id = cursor.getColumnIndexOrThrow("contact_id");
            int pinned = cursor.getColumnIndexOrThrow("pinned");
            // A do-while loop is used because moveToFirst has already placed the cursor on the
            // first row.
            do {
                FavoriteContact contact = new FavoriteContact(this);
                contact.rowId = cursor.getLong(id);
                contact.displayName = cursor.getString(display_name);
                contact.starred = cursor.getInt(starred);
                contact.photoUri = cursor.getString(photo_uri);
                contact.lookupKey = cursor.getString(lookup);
                contact.phoneNumber = cursor.getString(data1);
                contact.type = cursor.getInt(data2);
                contact.label = cursor.getString(data3);
                contact.isSuperPrimary = cursor.getInt(is_super_primary);
                contact.contactId = cursor.getLong(contact_id);
                contact.pinned = cursor.getInt(pinned);
                if (loggable) {
                    String message = "Add to favorites: " + contact;
                }
                favorites.add(contact);
            } while (cursor.moveToNext());
        }
        return favorites;
    }

    // Builds a cursor of all contacts whose lookup key is not in the given lookups.
    public void mergeCursors(List lookups, List contacts, CursorCallback callback)
    {
        if (loggable)
        {
            String message = "joinFavoriteCursors count=" + lookups.size() + " contact count=" + contacts.size();
        }
        // Matching uses List.contains, which is linear, so the work grows with the number of
        // lookups times the number of contacts. A null key matches contacts whose lookupKey is
        // null.
        ArrayList lookupKeys = new ArrayList();
        Iterator lookupIterator = lookups.iterator();
        while (lookupIterator.hasNext()) {
            lookupKeys.add(((FavoriteLookup)lookupIterator.next()).getLookUpKey());
        }
        MatrixCursor matrixCursor = new MatrixCursor(PROJECTION);
        Iterator contactIterator = contacts.iterator();
        while (contactIterator.hasNext())
        {
            FavoriteContact contact = (FavoriteContact)contactIterator.next();
            // For example, lookups with keys "a" and "b" and contacts keyed "a" and "c" produce a
            // cursor with only the "c" row.
            if (!lookupKeys.contains(contact.lookupKey))
            {
                if (loggable) {
                    String message = "Add to favorites (name=" + contact.displayName + ") (number=" + contact.phoneNumber + ") pinned=" + contact.pinned + "(" + contact.lookupKey + ")";
                }
                matrixCursor.addRow(new Object[] { Long.valueOf(contact.rowId), contact.displayName, Integer.valueOf(contact.starred), contact.photoUri, contact.lookupKey, contact.phoneNumber, Integer.valueOf(contact.type), contact.label, Integer.valueOf(contact.isSuperPrimary), Integer.valueOf(contact.pinned), Long.valueOf(contact.contactId) });
            }
            else if (loggable)
            {
                String message = "Skip adding to favorites (name=" + contact.displayName + ") (number=" + contact.phoneNumber + ") pinned=" + contact.pinned + "(" + contact.lookupKey + ")";
            }
        }
        // The callback runs on the calling thread, even when no row was added, and takes over the
        // new cursor.
        callback.onCursorReady(matrixCursor);
    }
}

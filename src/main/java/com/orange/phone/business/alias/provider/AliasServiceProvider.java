/*
 * A content provider over a single SQLite table, "service", that holds key/value settings rows. It
 * supports read queries, updates and batched updates only, and throws on insert and delete, so
 * rows can be changed but never added or removed through it. Any URI whose match code is not 1 is
 * rejected. Successful updates notify the URI so that cursors registered by query can refresh. The
 * database helper is created in onCreate and used by every other method.
 */
package com.orange.phone.business.alias.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.orange.phone.util.CursorUtils;

import java.util.ArrayList;

public class AliasServiceProvider
        extends ContentProvider {

    private static final String tag = AliasServiceProvider.class.getSimpleName();

    /**
     * A selection on the key column alone, bound with one argument; handed out through
     * getKeySelection.
     */
    private static final String keySelection = "key" + "=?";

    /**
     * Matches a row by both key and value, so it needs two selection arguments in that order.
     */
    private static final String keyValueSelection = "key" + "=? AND " + "value" + "=?";

    // UriMatcher used for uri authority and path matching
    static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Null until onCreate runs, after which every query, update and batch goes through it.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Applies every operation inside one transaction. If any operation throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the whole batch back. Passing
     * the result array and index to apply lets later operations refer back to earlier results.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] result = new ContentProviderResult[operations.size()];

            int i = 0;
            for (ContentProviderOperation operation : operations) {
                result[i] = operation.apply(this, result, i);
                i++;
            }

            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the content-provider-style MIME type of the service table.
     */
    @Override
    public String getType(Uri uri) {
        // Only match code 1 has a MIME type, a directory type for the service table.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                return "vnd.android.cursor.dir/service";
            default:
                throw new IllegalArgumentException("Unsupported URI " + uri + "!");
        }
    }

    /**
     * Returns a cursor on the service table, filtered by the caller's projection, selection and
     * sort.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        try {
            final int match = uriMatcher.match(uri);

            switch (match) {
                case 1:
                    c = dbHelper.getReadableDatabase().query("service", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported URI " + uri + "!");
            }
            CursorUtils.checkCursorNotNull(c, "service");
            //noinspection ConstantConditions
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        } catch (RuntimeException e) {
            // A cursor that was already opened is closed before the exception propagates, so a
            // failure does not leak it.
            CursorUtils.closeCursorQuietly(c);
            throw e;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Cannot insert URI " + uri + "!");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Cannot delete URI " + uri + "!");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        SQLiteDatabase db;
        final int match = uriMatcher.match(uri);

        switch (match) {
            case 1:
                db = dbHelper.getWritableDatabase();
                // Returns the number of rows changed; zero when no row matches the selection.
                count = db.update("service", values, selection, selectionArgs);
                // Notifies only when something actually changed, so a no-op update wakes no
                // observers.
                if (count > 0) {
                    //noinspection ConstantConditions
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return count;
            default:
                throw new IllegalArgumentException("Cannot update URI " + uri + "!");
        }
    }

    static String getKeyValueSelection() {
        return keyValueSelection;
    }

    static String getTag() {
        return tag;
    }

    static String getKeySelection() {
        return keySelection;
    }

    @Override
    public boolean onCreate() {
        // Returns true once the helper exists. Database opening is deferred to the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new AliasDatabaseHelper(getContext());
        return true;
    }
}

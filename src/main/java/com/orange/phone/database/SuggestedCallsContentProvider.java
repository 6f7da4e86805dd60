/*
 * Exposes two SQLite tables of a SuggestedCallsDatabase through ContentResolver calls, and the URI
 * match code chooses the table. The public insert, update, delete and query methods hand off to
 * private row helpers that open the database and run the SQL. The public methods then send change
 * notifications themselves. Inserting or deleting suggested calls also reads the affected rows as
 * SuggestedCall objects and passes them to the helper. The notificationsEnabled flag is shared
 * state: applyBatch clears it while its operations run, so insert, update and bulkInsert stay
 * silent, and then applyBatch notifies each touched URI once.
 */
package com.orange.phone.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import model.SuggestedCall;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves suggested_calls_table and removed_frequents_table under one authority. Codes 1 and 3 are
 * the collection URIs; codes 2 and 4 carry an id: only query serves code 2, every other operation
 * treats them as unsupported.
 */
public class SuggestedCallsContentProvider extends ContentProvider {

    private static final String TAG = SuggestedCallsContentProvider.class.getSimpleName();
    /**
     * The read-back query in insertRow goes through the ContentResolver, so it reaches this
     * provider only if the provider is registered under this authority.
     */
    private static final String AUTHORITY = "com.orange.phone.database." + SuggestedCallsContentProvider.class.getSimpleName();
    static final Uri SUGGESTED_CALLS_URI = Uri.parse("content://" + AUTHORITY + "/suggestedCalls");
    static final Uri REMOVED_FREQUENTS_URI = Uri.parse("content://" + AUTHORITY + "/removedFrequents");
    /**
     * getType returns this for every URI, matched or not, because getType never consults
     * URI_MATCHER.
     */
    private static final String CONTENT_TYPE = "vnd.android.cursor.item/" + AUTHORITY + ".items";

    /**
     * An unmatched URI gives UriMatcher.NO_MATCH, which falls to the default branch of every
     * switch below.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "suggestedCalls", 1);
        // The # wildcard matches only a numeric segment, so suggestedCalls/abc gives no match.
        URI_MATCHER.addURI(AUTHORITY, "suggestedCalls/#", 2);
        URI_MATCHER.addURI(AUTHORITY, "removedFrequents", 3);
        URI_MATCHER.addURI(AUTHORITY, "removedFrequents/#", 4);
    }

    private SuggestedCallsDatabase dbHelper;
    /**
     * Cleared only while applyBatch runs its operations; insert, update and bulkInsert check it
     * before notifying.
     */
    private boolean notificationsEnabled = true;

    /**
     * Inserts one row into the table chosen by the URI and returns the new row's URI. It returns
     * null when the database can't be opened, the insert fails or the URI is not a collection URI.
     * It sends no change notification itself.
     */
    private Uri insertRow(Uri uri, ContentValues values) {
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            return null;
        }

        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case 1: {
                // SQLiteDatabase.insert returns the new rowid, or -1 on failure, so only -1 is
                // treated as failure.
                long id = db.insert("suggested_calls_table", null, values);
                if (id > -1) {
                    Uri itemUri = ContentUris.withAppendedId(SUGGESTED_CALLS_URI, id);
                    // Reads the new row back through the resolver, which reaches the code 2 branch
                    // of query, so the helper receives the row as stored rather than the caller's
                    // ContentValues.
                    Cursor cursor = getContext().getContentResolver().query(itemUri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // Called only when the read-back finds the row; a null or empty cursor
                            // still lets itemUri be returned.
                            dbHelper.notifyCallInserted(getContext(), SuggestedCallsDatabase.readCall(cursor));
                        }
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    return itemUri;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Insertion to ");
                    sb.append(uri);
                    sb.append(" failed for ");
                    sb.append(values);
                    return null;
                }
            }
            case 3: {
                long id = db.insert("removed_frequents_table", null, values);
                if (id > -1) {
                    // Removed-frequents inserts skip the read-back and the helper call.
                    return ContentUris.withAppendedId(REMOVED_FREQUENTS_URI, id);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Insertion to ");
                    sb.append(uri);
                    sb.append(" failed for ");
                    sb.append(values);
                    return null;
                }
            }
            default:
                // No other URIs are supported.
        }

        return null;
    }

    /**
     * Runs an UPDATE with the caller's selection on the table chosen by the URI. It returns the
     * affected row count, 0 when the database can't be opened, or -1 for any other URI. update
     * notifies only for counts above zero, so -1 stays silent.
     */
    private int updateRows(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            return 0;
        }

        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case 1:
                return db.update("suggested_calls_table", values, selection, selectionArgs);
            case 3:
                return db.update("removed_frequents_table", values, selection, selectionArgs);
            default:
                // No other URIs are supported.
        }
        return -1;
    }

    /**
     * Deletes rows matching the selection from the table chosen by the URI and returns the count.
     * The result is 0 if the database can't be opened and -1 for an unsupported URI. It sends no
     * notification itself.
     */
    public int deleteRows(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            return 0;
        }

        int rows = 0;
        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case 1: {
                // Matching suggested calls are read before the delete because they can't be read
                // after it. The DELETE uses the same selection and arguments, so the list holds
                // exactly the rows removed.
                Cursor cursor = db.query("suggested_calls_table", null, selection, selectionArgs, null, null, null);
                if (cursor != null) {
                    List<SuggestedCall> deletedCalls = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        deletedCalls.add(SuggestedCallsDatabase.readCall(cursor));
                    }

                    rows = db.delete("suggested_calls_table", selection, selectionArgs);

                    // Each call goes to refreshCallAfterDelete only after the DELETE has run. For
                    // example, selection "_id=?" with {"7"} reads one call, deletes it, then
                    // passes it to the helper once.
                    for (SuggestedCall deletedCall : deletedCalls) {
                        dbHelper.refreshCallAfterDelete(getContext(), deletedCall);
                    }

                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                break;
            }
            case 3: {
                // Removed-frequents rows are deleted without being read first.
                rows = db.delete("removed_frequents_table", selection, selectionArgs);
                break;
            }
            default:
                // No other URIs are supported.
                return -1;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Deleted ");
        sb.append(rows);
        sb.append(" rows");
        return rows;
    }

    /**
     * Synchronized, like insert, update and bulkInsert, so those calls cannot run while
     * notificationsEnabled is cleared; results[i] belongs to operations[i].
     */
    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] results = new ContentProviderResult[operations.size()];
        notificationsEnabled = false;
        try {
            for (int i = 0; i < operations.size(); i++) {
                // Calling apply with a null back-reference array and index 0 runs this provider's
                // insert, update or delete. There is no database transaction, so if one operation
                // throws, the earlier ones stay applied and the exception leaves without any
                // notification.
                results[i] = operations.get(i).apply(this, null, 0);
            }
        } finally {
            // Restored even when an operation throws; otherwise later single inserts and updates
            // would never notify.
            notificationsEnabled = true;
        }

        // A set, so a URI returned by several operations is notified only once. Results that
        // carry a URI (inserts) add it; results that report changed rows add the operation's URI.
        Set<Uri> uriSet = new HashSet<>();

        for (int i = 0; i < results.length; i++) {
            ContentProviderResult result = results[i];
            // An insert adds its item URI, such as .../suggestedCalls/7, and an update or delete
            // that touched rows adds the operation's URI; results with no URI and no positive
            // count, including a -1 count, add nothing.
            if (result != null && result.uri != null) {
                uriSet.add(result.uri);
            } else if (result != null && result.count != null && result.count > 0) {
                uriSet.add(operations.get(i).getUri());
            }
        }

        // Notifications go out only after every operation has returned, once for each distinct
        // URI.
        for (Uri uri : uriSet) {
            getContext().getContentResolver().notifyChange(uri, null);
            StringBuilder sb = new StringBuilder();
            sb.append("apply batch to ");
            sb.append(uri);
        }

        return results;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        int count = 0;
        for (ContentValues values : valuesArray) {
            // For suggestedCalls, each row still gets its own read-back and helper call.
            Uri itemUri = insertRow(uri, values);
            if (itemUri != null) {
                count++;
            }
        }

        if (notificationsEnabled && count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            StringBuilder sb = new StringBuilder();
            sb.append("Bulk insert ");
            sb.append(count);
            sb.append(" rows");
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Notifies on the given URI only when rows were removed, so both 0 and the -1 for
        // unsupported URIs stay silent.
        int rowsDeleted = deleteRows(uri, selection, selectionArgs);
        if (rowsDeleted > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            StringBuilder sb = new StringBuilder();
            sb.append("Deleted ");
            sb.append(rowsDeleted);
            sb.append(" rows");
        }
        return rowsDeleted;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri itemUri = insertRow(uri, values);

        // Unlike bulkInsert, this notifies on the item URI carrying the new id rather than on the
        // collection URI.
        if (notificationsEnabled && itemUri != null) {
            getContext().getContentResolver().notifyChange(itemUri, null);
            StringBuilder sb = new StringBuilder();
            sb.append("Insertion successful in ");
            sb.append(itemUri);
        }

        return itemUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            return null;
        }

        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case 1: {
                Cursor cursor = db.query("suggested_calls_table", projection, selection, selectionArgs, null, null, sortOrder);
                // Registering the URI means a later notifyChange on it, or on an item URI beneath
                // it such as the one insert sends, reaches this cursor's observers.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            // The caller's selection and arguments are ignored here, and the id comes from the
            // last path segment, for example "7" from suggestedCalls/7.
            case 2: {
                // One suggested call by id, as insertRow reads a new row back.
                Cursor cursor = db.query("suggested_calls_table", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case 3: {
                Cursor cursor = db.query("removed_frequents_table", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            default:
                // No other URIs are supported.
                return null;
        }
    }

    /**
     * Updates rows by selection on a collection URI, then notifies that URI when rows changed and
     * no batch is running.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated = updateRows(uri, values, selection, selectionArgs);
        if (notificationsEnabled && rowsUpdated > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            StringBuilder sb = new StringBuilder();
            sb.append("Updated ");
            sb.append(rowsUpdated);
            sb.append(" rows");
        }

        return rowsUpdated;
    }

    @Override
    public String getType(Uri uri) {
        return CONTENT_TYPE;
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper; each operation gets its database from it and handles a
        // SQLiteException there.
        dbHelper = new SuggestedCallsDatabase(getContext());
        return true;
    }
}

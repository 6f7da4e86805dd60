package com.orange.phone.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;

public final class CursorUtils {

    /**
     * Checks the cursor was successfully initialized.
     *
     * @param cursor     Cursor to check for NULL
     * @param methodName Method name making the request
     * @throws SQLiteDatabaseCorruptException If cursor is NULL
     */
    public static void checkCursorNotNull(Cursor cursor, String methodName) {
        if (cursor == null) {
            // A null cursor is thrown as SQLiteDatabaseCorruptException, with the calling method
            // name in the message.
            throw new SQLiteDatabaseCorruptException("Query failed: " + methodName);
        }
    }

    /**
     * Close cursor quietly without exception.
     *
     * @param cursor Cursor to close
     */
    public static void closeCursorQuietly(Cursor cursor) {
        // Null is accepted, so this can run in a finally block even if the cursor was never
        // opened.
        if (cursor != null) {
            cursor.close();
        }
    }
}

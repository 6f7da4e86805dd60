/*
 * Checks CursorUtils. A null cursor is reported as SQLiteDatabaseCorruptException with a message
 * ending in the query name. Closing null does nothing, and a real cursor passes the check and ends
 * up closed.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CursorUtilsTest {

    @Test
    public void nullCursorIsACorruptDatabase() {
        SQLiteDatabaseCorruptException e = assertThrows(SQLiteDatabaseCorruptException.class,
                () -> CursorUtils.checkCursorNotNull(null, "queryCalls"));
        assertEquals("Query failed: queryCalls", e.getMessage());
        // Closing null must not throw, so cleanup can call it whether or not a query returned a
        // cursor.
        CursorUtils.closeCursorQuietly(null);
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        CursorUtils.checkCursorNotNull(cursor, "queryCalls");
        CursorUtils.closeCursorQuietly(cursor);
        assertTrue(cursor.isClosed());
    }
}

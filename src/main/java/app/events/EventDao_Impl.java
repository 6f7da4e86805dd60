/*
 * Implements EventDao's storage of events in the events table through Room. Reads acquire a
 * RoomSQLiteQuery, open a cursor with DBUtil.query, and release both in finally blocks. Writes
 * acquire a shared prepared statement, bind arguments, run it inside a transaction and then
 * release it. insertAll and deleteFirst run the inherited EventDao logic inside one transaction.
 * EventInsertAdapter reads jsonConverter through its back-reference to this object.
 */
package app.events;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.urbanairship.json.JsonTypeConverters;
import com.urbanairship.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventDao_Impl extends EventDao {

    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * EventInsertAdapter serialises JsonValue data through this converter, and getEvents uses it
     * to parse the stored text back.
     */
    final JsonTypeConverters jsonConverter = new JsonTypeConverters();
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteByEventIdQuery;
    private final SharedSQLiteStatement deleteAllQuery;
    private final SharedSQLiteStatement deleteBySessionQuery;

    @Override
    public int count() {
        int count = 0;
        // The pooled query may go back to the pool only after the cursor closes. The finally block
        // does both, even when reading throws.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM events", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return count;
    }

    @Override
    public int totalSize() {
        int size = 0;
        // Sums the UTF-8 byte lengths recorded by EventEntity, so the result is total payload
        // bytes rather than a row count.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT SUM(eventSize) FROM events", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            if (cursor.moveToFirst()) {
                size = cursor.getInt(0);
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return size;
    }

    @Override
    void deleteByEventId(String eventId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteByEventIdQuery.acquire();
        // In SQL a comparison with NULL is never true, so a null eventId deletes no rows.
        if (eventId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, eventId);
        }

        // setTransactionSuccessful must follow the update, or endTransaction rolls the delete
        // back.
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // endTransaction runs before the statement returns to the pool, on both the success
            // path and the exception path.
            database.endTransaction();
            deleteByEventIdQuery.release(stmt);
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteAllQuery.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllQuery.release(stmt);
        }
    }

    /**
     * Runs the inherited insertAll inside one transaction. Its writes commit together, or roll
     * back together if it throws before setTransactionSuccessful.
     */
    @Override
    public void insertAll(List events) {
        database.beginTransaction();
        try {
            super.insertAll(events);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    int deleteBySessionId(String sessionId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteBySessionQuery.acquire();
        // A null sessionId binds NULL, which matches no row, so the returned count is 0.
        if (sessionId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, sessionId);
        }

        database.beginTransaction();
        try {
            // executeUpdateDelete gives the number of rows removed. The finally block still ends
            // the transaction before that value is returned.
            int result = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
            deleteBySessionQuery.release(stmt);
        }
    }

    @Override
    public List getEvents(int limit) {
        List result;
        // Returns at most limit rows, lowest id first. With ids 4, 7 and 9 stored and limit 2, the
        // result holds records 4 and 7. Only id, eventId and data are read.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT id, eventId, data FROM events ORDER BY id ASC LIMIT ?", 1);
        statement.bindLong(1, limit);

        database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only after every row has been converted without an
        // exception.
        database.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(database, statement, false, null);
            try {
                int id = 0;
                result = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    id = cursor.getInt(0);
                    String eventId = cursor.isNull(1) ? null : cursor.getString(1);
                    String data = cursor.isNull(2) ? null : cursor.getString(2);
                    // The stored text is parsed back with the same converter EventInsertAdapter
                    // used to write it.
                    JsonValue jsonValue = jsonConverter.jsonValueFromString(data);
                    result.add(new EventRecord(id, eventId, jsonValue));
                }

                database.setTransactionSuccessful();
            } finally {
                cursor.close();
                statement.release();
            }
        } finally {
            database.endTransaction();
        }

        return result;
    }

    @Override
    public void insert(EventEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    String getFirstSessionId() {
        // Takes the session of the row with the lowest id. Returns null when the table is empty or
        // that row's sessionId is NULL.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT sessionId FROM events ORDER BY id ASC LIMIT 1", 0);

        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);

        try {
            String sessionId = null;
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                sessionId = cursor.getString(0);
            }

            return sessionId;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void deleteFirst(int limit) {
        // Wraps the inherited deleteFirst in one transaction, in the same way as insertAll.
        database.beginTransaction();
        try {
            super.deleteFirst(limit);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Collections.emptyList() is immutable, so callers cannot add to the returned list.
     */
    public static List emptyEventList() {
        return Collections.emptyList();
    }

    public EventDao_Impl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EventInsertAdapter(this, database);
        deleteAdapter = new EventDeleteAdapter(this, database);
        deleteByEventIdQuery = new DeleteByEventIdQuery(this, database);
        deleteAllQuery = new DeleteAllEventsQuery(this, database);
        deleteBySessionQuery = new DeleteBySessionQuery(this, database);
    }
}

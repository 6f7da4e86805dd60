package app.events;

import Z.y_2;
import Z.z_2;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import c0.o_2;

import com.urbanairship.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over the events table; each write runs inside a transaction that rolls back unless
 * marked successful.
 */
public final class EventDao_Impl extends EventDao {

    private final Z.h_2 insertAdapter;
    private final Z.g_2 deleteAdapter;
    final T5.h_2 jsonConverter = new T5.h_2();
    private final RoomDatabase database;
    private final z_2 deleteByEventIdQuery;
    private final z_2 deleteAllQuery;
    private final z_2 deleteBySessionQuery;

    @Override
    public int count() {
        int count = 0;
        // COUNT(*) always yields exactly one row, 0 for an empty table.
        y_2 statement = y_2.c("SELECT COUNT(*) FROM events", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = b0.c_2.b(database, statement, false, null);
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
            statement.u();
        }
        return count;
    }

    @Override
    public int totalSize() {
        int size = 0;
        // SUM over an empty table yields one row holding NULL, not 0.
        y_2 statement = y_2.c("SELECT SUM(eventSize) FROM events", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = b0.c_2.b(database, statement, false, null);
        try {
            if (cursor.moveToFirst()) {
                size = cursor.getInt(0);
            }
        } finally {
            cursor.close();
            statement.u();
        }
        return size;
    }

    @Override
    void deleteByEventId(String eventId) {
        database.assertNotSuspendingTransaction();
        o_2 stmt = deleteByEventIdQuery.a();
        if (eventId == null) {
            stmt.j0(1);
        } else {
            stmt.t(1, eventId);
        }

        database.beginTransaction();
        try {
            stmt.z();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Placed after endTransaction and in finally, so f() runs on every path, including a
            // throw.
            deleteByEventIdQuery.f(stmt);
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        o_2 stmt = deleteAllQuery.a();
        database.beginTransaction();
        try {
            stmt.z();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllQuery.f(stmt);
        }
    }

    @Override
    public void insertAll(List events) {
        // Wraps the inherited insert loop in one transaction, so a failure part way rolls back
        // every event.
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
        o_2 stmt = deleteBySessionQuery.a();
        if (sessionId == null) {
            stmt.j0(1);
        } else {
            stmt.t(1, sessionId);
        }

        database.beginTransaction();
        try {
            int result = stmt.z();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
            deleteBySessionQuery.f(stmt);
        }
    }

    @Override
    public List getEvents(int limit) {
        List result;
        // Lowest ids first; in SQLite a negative LIMIT means no cap.
        y_2 statement = y_2.c("SELECT id, eventId, data FROM events ORDER BY id ASC LIMIT ?", 1);
        statement.O(1, limit);

        database.assertNotSuspendingTransaction();
        // Read inside a transaction so every row comes from one consistent state of the table.
        database.beginTransaction();
        try {
            Cursor cursor = b0.c_2.b(database, statement, false, null);
            try {
                int id = 0;
                result = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    id = cursor.getInt(0);
                    // SQL NULL columns are mapped to Java null explicitly.
                    String eventId = cursor.isNull(1) ? null : cursor.getString(1);
                    String data = cursor.isNull(2) ? null : cursor.getString(2);
                    JsonValue jsonValue = jsonConverter.e(data);
                    result.add(new EventRecord(id, eventId, jsonValue));
                }

                // Marked successful only after every row is read; a throw mid-read ends the
                // transaction without it.
                database.setTransactionSuccessful();
            } finally {
                cursor.close();
                statement.u();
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
            insertAdapter.i(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    String getFirstSessionId() {
        // sessionId of the lowest-id row; null when the table is empty or that row's sessionId is
        // NULL.
        y_2 statement = y_2.c("SELECT sessionId FROM events ORDER BY id ASC LIMIT 1", 0);

        this.database.assertNotSuspendingTransaction();
        RoomDatabase db = this.database;
        Cursor cursor = b0.c_2.b(db, statement, false, null);

        try {
            String sessionId = null;
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                sessionId = cursor.getString(0);
            }

            return sessionId;
        } finally {
            cursor.close();
            statement.u();
        }
    }

    @Override
    public void deleteFirst(int limit) {
        // Same rule as insertAll: the inherited delete runs in one transaction and rolls back
        // whole on failure.
        database.beginTransaction();
        try {
            super.deleteFirst(limit);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Immutable shared list; callers cannot add to it.
     */
    public static List emptyEventList() {
        return Collections.emptyList();
    }

    /**
     * Each query object is built once here and reused by every call.
     */
    public EventDao_Impl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EventInsertAdapter(this, database);
        deleteAdapter = new EventDeleteAdapter(this, database);
        deleteByEventIdQuery = new DeleteByEventIdQuery(this, database);
        deleteAllQuery = new DeleteAllEventsQuery(this, database);
        deleteBySessionQuery = new DeleteBySessionQuery(this, database);
    }
}

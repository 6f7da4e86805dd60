/*
 * Rewrites a stored richpush entry from a HeaderCallbacks value: createQuery gives an UPDATE OR
 * REPLACE that sets all thirteen columns, and bind casts the value and fills fourteen placeholders
 * via bindValues. The row is located by the value's own id, so an entry must already carry the id
 * of the row it rewrites, or nothing matches.
 */
package app.richpush.db;

import androidx.room.X_2;

import persistence.UpdateAdapter;
import sqlite.BoundStatement;

class RichPushUpdateAdapter extends UpdateAdapter {
    final DefaultDialerHelper database;

    /**
     * Slots 1 to 13 match the SET list in order, with nullable strings bound as NULL and booleans
     * as 1 or 0.
     */
    public void bindValues(BoundStatement stmt, HeaderCallbacks value) {
        stmt.bindLong(1, value.id);
        String str = value.messageId;
        if (str == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, str);
        }
        String str2 = value.messageUrl;
        if (str2 == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, str2);
        }
        String str3 = value.messageBodyUrl;
        if (str3 == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, str3);
        }
        String str4 = value.messageReadUrl;
        if (str4 == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, str4);
        }
        String str5 = value.title;
        if (str5 == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, str5);
        }
        String str6 = value.extra;
        if (str6 == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, str6);
        }
        stmt.bindLong(8, value.unread ? (long) 1 : 0);
        stmt.bindLong(9, value.unreadOrig ? (long) 1 : 0);
        stmt.bindLong(10, value.deleted ? (long) 1 : 0);
        String str7 = value.timestamp;
        if (str7 == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, str7);
        }
        String str8 = value.rawMessageObject;
        if (str8 == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, str8);
        }
        String str9 = value.expirationTimestamp;
        if (str9 == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, str9);
        }
        // The id is bound a second time for the WHERE clause, so _id is set to its current value;
        // id 5 gives SET _id = 5 … WHERE _id = 5.
        stmt.bindLong(14, value.id);
    }

    RichPushUpdateAdapter(DefaultDialerHelper database, X_2 db) {
        super(db);
        this.database = database;
    }

    @Override
    public String createQuery() {
        // OR REPLACE means a unique-key clash during the update deletes the other row instead of
        // failing.
        return "UPDATE OR REPLACE `richpush` SET `_id` = ?,`message_id` = ?,`message_url` = ?,`message_body_url` = ?,`message_read_url` = ?,`title` = ?,`extra` = ?,`unread` = ?,`unread_orig` = ?,`deleted` = ?,`timestamp` = ?,`raw_message_object` = ?,`expiration_timestamp` = ? WHERE `_id` = ?";
    }

    @Override
    public void bind(BoundStatement stmt, Object value) {
        bindValues(stmt, (HeaderCallbacks) value);
    }
}

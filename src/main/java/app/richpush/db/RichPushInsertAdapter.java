/*
 * Writes one richpush entry per call: createQuery supplies an INSERT OR REPLACE statement with
 * thirteen placeholders, and bind casts each value to HeaderCallbacks and fills those placeholders
 * through bindValues. Placeholder numbers follow the column order of the statement, so the two
 * must change together.
 */
package app.richpush.db;

import androidx.room.X_2;

import persistence.InsertAdapter;
import sqlite.BoundStatement;

class RichPushInsertAdapter extends InsertAdapter {
    final DefaultDialerHelper database;

    /**
     * Nullable strings bind as SQL NULL rather than a string; the three booleans bind as 1 or 0 in
     * slots 8 to 10, so a true unread flag is stored as 1.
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
    }

    RichPushInsertAdapter(DefaultDialerHelper database, X_2 db) {
        super(db);
        this.database = database;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which for an INTEGER PRIMARY KEY makes SQLite
        // choose a new rowid; a row clashing on a unique key is replaced instead of causing an
        // error.
        return "INSERT OR REPLACE INTO `richpush` (`_id`,`message_id`,`message_url`,`message_body_url`,`message_read_url`,`title`,`extra`,`unread`,`unread_orig`,`deleted`,`timestamp`,`raw_message_object`,`expiration_timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(BoundStatement stmt, Object value) {
        // A value of any other type throws ClassCastException here.
        bindValues(stmt, (HeaderCallbacks) value);
    }
}

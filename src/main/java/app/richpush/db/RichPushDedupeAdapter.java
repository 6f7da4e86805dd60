/*
 * De-duplication statement: per message_id only the lowest _id survives, so rows 3 and 7 sharing
 * one message_id leave row 3.
 */
package app.richpush.db;

import androidx.room.X_2;

import persistence.SharedStatement;

class RichPushDedupeAdapter extends SharedStatement {
    final DefaultDialerHelper database;

    RichPushDedupeAdapter(DefaultDialerHelper database, X_2 db) {
        super(db);
        this.database = database;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM richpush WHERE _id NOT IN (SELECT MIN(_id) FROM richpush GROUP BY message_id)";
    }
}

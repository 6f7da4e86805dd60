/*
 * Statement that empties the whole richpush table; the stored database reference is not read here.
 */
package app.richpush.db;

import androidx.room.X_2;

import persistence.SharedStatement;

class RichPushDeleteAllAdapter extends SharedStatement {
    final DefaultDialerHelper database;

    RichPushDeleteAllAdapter(DefaultDialerHelper database, X_2 db) {
        super(db);
        this.database = database;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM richpush";
    }
}

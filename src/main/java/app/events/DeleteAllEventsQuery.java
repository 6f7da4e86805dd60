/*
 * Supplies the SQL that empties the events table. Room prepares it once, and
 * EventDao_Impl.deleteAll reuses it through acquire and release.
 */
package app.events;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteAllEventsQuery extends SharedSQLiteStatement {

    final EventDao_Impl dao;

    DeleteAllEventsQuery(EventDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM events";
    }
}

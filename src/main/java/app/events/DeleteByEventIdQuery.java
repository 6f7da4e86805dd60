/*
 * Supplies the one-parameter delete on eventId that EventDao_Impl.deleteByEventId binds and runs.
 * Room reuses the prepared statement between calls.
 */
package app.events;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteByEventIdQuery extends SharedSQLiteStatement {

    final EventDao_Impl dao;

    DeleteByEventIdQuery(EventDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM events WHERE eventId = ?";
    }
}

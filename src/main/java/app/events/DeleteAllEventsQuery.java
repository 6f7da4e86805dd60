package app.events;

import Z.z_2;

import androidx.room.RoomDatabase;

class DeleteAllEventsQuery extends z_2 {

    final EventDao_Impl dao;

    DeleteAllEventsQuery(EventDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String d() {
        // No WHERE clause; every row of events is removed.
        return "DELETE FROM events";
    }
}

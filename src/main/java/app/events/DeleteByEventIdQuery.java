package app.events;

import Z.z_2;

import androidx.room.RoomDatabase;

class DeleteByEventIdQuery extends z_2 {

    final EventDao_Impl dao;

    DeleteByEventIdQuery(EventDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String d() {
        // A null eventId matches no rows, since = NULL is never true.
        return "DELETE FROM events WHERE eventId = ?";
    }
}

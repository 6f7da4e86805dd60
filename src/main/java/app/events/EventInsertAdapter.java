package app.events;

import androidx.room.RoomDatabase;

import c0.o_2;

class EventInsertAdapter extends Z.h_2 {
    final EventDao_Impl dao;

    /**
     * Positions 1 to 7 follow the column list in d(); change them together.
     */
    public void bindEvent(o_2 stmt, EventEntity entity) {
        stmt.O(1, entity.id);
        String type = entity.type;
        if (type == null)
            stmt.j0(2);
        else
            stmt.t(2, type);
        String eventId = entity.eventId;
        if (eventId == null)
            stmt.j0(3);
        else
            stmt.t(3, eventId);
        String time = entity.time;
        if (time == null)
            stmt.j0(4);
        else
            stmt.t(4, time);
        String data = this.dao.jsonConverter.f(entity.data);
        if (data == null)
            stmt.j0(5);
        else
            stmt.t(5, data);
        String sessionId = entity.sessionId;
        if (sessionId == null)
            stmt.j0(6);
        else
            stmt.t(6, sessionId);
        stmt.O(7, entity.eventSize);
    }

    EventInsertAdapter(EventDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String d() {
        // nullif turns an id of 0 into NULL, so an entity that was never stored is not written
        // under id 0.
        return "INSERT OR REPLACE INTO `events` (`id`,`type`,`eventId`,`time`,`data`,`sessionId`,`eventSize`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public void g(o_2 o, Object o1) {
        bindEvent(o, (EventEntity) o1);
    }
}

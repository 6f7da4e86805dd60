package app.events;

import androidx.room.RoomDatabase;

import c0.o_2;

class EventDeleteAdapter extends Z.g_2 {
    final EventDao_Impl dao;

    EventDeleteAdapter(EventDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String d() {
        return "DELETE FROM `events` WHERE `id` = ?";
    }

    @Override
    public void g(o_2 o, Object o1) {
        bindId(o, (EventEntity) o1);
    }

    /**
     * Only id is bound; the other fields of the entity play no part in the match.
     */
    public void bindId(o_2 stmt, EventEntity entity) {
        stmt.O(1, entity.id);
    }
}

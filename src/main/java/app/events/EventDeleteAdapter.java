/*
 * Deletes one events row by its id column. bind casts the entity to EventEntity and binds its int
 * id as parameter 1, so any other type throws ClassCastException.
 */
package app.events;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

class EventDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    final EventDao_Impl dao;

    EventDeleteAdapter(EventDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `events` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        bindId(statement, (EventEntity) entity);
    }

    public void bindId(SupportSQLiteStatement stmt, EventEntity entity) {
        stmt.bindLong(1, entity.id);
    }
}

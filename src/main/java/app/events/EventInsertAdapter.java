/*
 * Binds an EventEntity to the seven parameters of an INSERT OR REPLACE on events, in createQuery's
 * column order. Each text field binds NULL when null. data is first turned into a string by the
 * DAO's jsonConverter. id and eventSize are bound as numbers.
 */
package app.events;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

class EventInsertAdapter extends EntityInsertionAdapter {
    final EventDao_Impl dao;

    public void bindEvent(SupportSQLiteStatement stmt, EventEntity entity) {
        stmt.bindLong(1, entity.id);
        String type = entity.type;
        if (type == null)
            stmt.bindNull(2);
        else
            stmt.bindString(2, type);
        String eventId = entity.eventId;
        if (eventId == null)
            stmt.bindNull(3);
        else
            stmt.bindString(3, eventId);
        String time = entity.time;
        if (time == null)
            stmt.bindNull(4);
        else
            stmt.bindString(4, time);
        String data = this.dao.jsonConverter.jsonValueToString(entity.data);
        if (data == null)
            stmt.bindNull(5);
        else
            stmt.bindString(5, data);
        String sessionId = entity.sessionId;
        if (sessionId == null)
            stmt.bindNull(6);
        else
            stmt.bindString(6, sessionId);
        stmt.bindLong(7, entity.eventSize);
    }

    EventInsertAdapter(EventDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an unsaved entity is never written with id
        // 0. On a key conflict, OR REPLACE overwrites the existing row instead of failing.
        return "INSERT OR REPLACE INTO `events` (`id`,`type`,`eventId`,`time`,`data`,`sessionId`,`eventSize`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        bindEvent(statement, (EventEntity) entity);
    }
}

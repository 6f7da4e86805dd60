package app.events;

import java.util.List;

/**
 * Room DAO of the events table: the queries that EventDao_Impl implements, and the batch writes
 * that it runs inside one transaction.
 */
public abstract class EventDao {

    public abstract int count();

    public abstract int totalSize();

    abstract void deleteByEventId(String eventId);

    public abstract void deleteAll();

    abstract int deleteBySessionId(String sessionId);

    /** The oldest events first, at most limit of them. */
    public abstract List getEvents(int limit);

    public abstract void insert(EventEntity entity);

    abstract String getFirstSessionId();

    public void insertAll(List events) {
        for (Object event : events) {
            insert((EventEntity) event);
        }
    }

    /** Deletes the oldest events, at most limit of them. */
    public void deleteFirst(int limit) {
        for (Object event : getEvents(limit)) {
            deleteByEventId(((EventRecord) event).eventId);
        }
    }
}

/*
 * A closeable event store that persists events per transport context, loads and deletes them,
 * records failures and next call times, and cleans up.
 */
package eventstore;

import transport.Event;
import transport.TransportContext;

import java.io.Closeable;

public interface EventStore extends Closeable {
    void deleteEvents(Iterable iterable);

    Iterable loadBatches();

    Iterable loadEvents(TransportContext transportContext);

    int cleanUp();

    long getNextBatchId(TransportContext transportContext);

    void recordFailure(Iterable iterable);

    boolean hasPendingEvents(TransportContext transportContext);

    void recordNextCallTime(TransportContext transportContext, long nextCallTimeMillis);

    PersistedEvent persistEvent(TransportContext transportContext, Event event);
}

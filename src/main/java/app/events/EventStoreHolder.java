package app.events;

/**
 * Owner of the events upload, whose responses MapDefaultingFactory reads.
 */
class EventStoreHolder {
}

/*
 * Holds the shared factory, created when this class is first initialized.
 */
package eventstore;

final class EventStoreConfigFactoryHolder {

    static final EventStoreConfigFactory INSTANCE =
            new EventStoreConfigFactory();
}

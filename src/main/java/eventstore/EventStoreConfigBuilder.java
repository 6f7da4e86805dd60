/*
 * A chained builder for EventStoreConfig: each setter returns the builder, and build turns the
 * values set into a config.
 */
package eventstore;

abstract class EventStoreConfigBuilder {

  abstract EventStoreConfigBuilder setMaxStorageSizeInBytes(long maxStorageSizeInBytes);

  abstract EventStoreConfigBuilder setLoadBatchSize(int loadBatchSize);

  abstract EventStoreConfigBuilder setCriticalSectionEnterTimeoutMs(
      int criticalSectionEnterTimeoutMs);

  abstract EventStoreConfigBuilder setEventCleanUpAge(long eventCleanUpAge);

  abstract EventStoreConfigBuilder setMaxBlobByteSizePerRow(int maxBlobByteSizePerRow);

  abstract EventStoreConfig build();
}

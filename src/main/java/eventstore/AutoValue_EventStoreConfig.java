/*
 * An immutable holder for five event-store settings: two long limits and three int limits, set
 * once in the constructor and read back through the getters. Equality, hashing and the string form
 * each use all five values. Hashing folds the fields in declaration order, so two configs with the
 * same values give the same hash code.
 */
package eventstore;

final class AutoValue_EventStoreConfig extends EventStoreConfig {

  private final long maxStorageSizeInBytes;

  private final int loadBatchSize;

  private final int criticalSectionEnterTimeoutMs;

  private final long eventCleanUpAge;

  private final int maxBlobByteSizePerRow;

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any EventStoreConfig is accepted, and the other object is read through its getters, so all
    // five values must match exactly.
    if (o instanceof EventStoreConfig) {
      EventStoreConfig that = (EventStoreConfig) o;
      return this.maxStorageSizeInBytes == that.getMaxStorageSizeInBytes()
          && this.loadBatchSize == that.getLoadBatchSize()
          && this.criticalSectionEnterTimeoutMs == that.getCriticalSectionEnterTimeoutMs()
          && this.eventCleanUpAge == that.getEventCleanUpAge()
          && this.maxBlobByteSizePerRow == that.getMaxBlobByteSizePerRow();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Before each field is mixed in, the running hash is multiplied by 1000003, so swapping two
    // field values changes the result.
    h *= 1000003;
    // The compound ^= narrows the long to int, which XORs the high 32 bits onto the low 32. For
    // 4294967299 (2^32 + 3), 1 ^ 4294967299 leaves low bits 2.
    h ^= (maxStorageSizeInBytes >>> 32) ^ maxStorageSizeInBytes;
    h *= 1000003;
    h ^= loadBatchSize;
    h *= 1000003;
    h ^= criticalSectionEnterTimeoutMs;
    h *= 1000003;
    h ^= (eventCleanUpAge >>> 32) ^ eventCleanUpAge;
    h *= 1000003;
    h ^= maxBlobByteSizePerRow;
    return h;
  }

  /**
   * Values are stored as given with no range checks, so zero or negative limits pass through.
   */
  AutoValue_EventStoreConfig(
      long maxStorageSizeInBytes,
      int loadBatchSize,
      int criticalSectionEnterTimeoutMs,
      long eventCleanUpAge,
      int maxBlobByteSizePerRow) {
    this.maxStorageSizeInBytes = maxStorageSizeInBytes;
    this.loadBatchSize = loadBatchSize;
    this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
    this.eventCleanUpAge = eventCleanUpAge;
    this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
  }

  @Override
  int getCriticalSectionEnterTimeoutMs() {
    return criticalSectionEnterTimeoutMs;
  }

  @Override
  long getEventCleanUpAge() {
    return eventCleanUpAge;
  }

  @Override
  int getLoadBatchSize() {
    return loadBatchSize;
  }

  @Override
  int getMaxBlobByteSizePerRow() {
    return maxBlobByteSizePerRow;
  }

  @Override
  long getMaxStorageSizeInBytes() {
    return maxStorageSizeInBytes;
  }

  @Override
  public String toString() {
    // Every field is listed in declaration order.
    return "EventStoreConfig{"
        + "maxStorageSizeInBytes=" + maxStorageSizeInBytes + ", "
        + "loadBatchSize=" + loadBatchSize + ", "
        + "criticalSectionEnterTimeoutMs=" + criticalSectionEnterTimeoutMs + ", "
        + "eventCleanUpAge=" + eventCleanUpAge + ", "
        + "maxBlobByteSizePerRow=" + maxBlobByteSizePerRow
        + "}";
  }
}

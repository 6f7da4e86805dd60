/*
 * An injection provider for the load batch size. create returns the holder's shared instance, and
 * get boxes the value from the static method.
 */
package eventstore;

import inject.Provider;

public final class LoadBatchSizeFactory implements Provider<Integer> {

  public static LoadBatchSizeFactory create() {
    return LoadBatchSizeFactoryHolder.INSTANCE;
  }

  public static int provideLoadBatchSize() {
    return EventStoreConstants.getLoadBatchSize();
  }

  /** {@inheritDoc} */
  @Override
  public Integer get() {
    return provideLoadBatchSize();
  }

}

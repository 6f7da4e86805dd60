/*
 * An injection provider for the store configuration. create returns the single shared instance
 * from its holder class, and get delegates to the static method, which returns the default config
 * after a non-null check.
 */
package eventstore;

import inject.Provider;
import inject.Preconditions;

public final class EventStoreConfigFactory implements Provider<EventStoreConfig> {

  public static EventStoreConfigFactory create() {
    return EventStoreConfigFactoryHolder.INSTANCE;
  }

  public static EventStoreConfig provideEventStoreConfig() {
    return (EventStoreConfig) Preconditions.checkNotNull(
        EventStoreConstants.getDefaultConfig(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public EventStoreConfig get() {
    return provideEventStoreConfig();
  }

}

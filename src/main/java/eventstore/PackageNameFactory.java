/*
 * An injection provider for the package name string. create returns the holder's shared instance,
 * and get returns the constant after a non-null check that carries an error message.
 */
package eventstore;

import inject.Provider;
import inject.Preconditions;

public final class PackageNameFactory implements Provider<String> {

  public static PackageNameFactory create() {
    return PackageNameFactoryHolder.INSTANCE;
  }

  public static String providePackageName() {
    return (String) Preconditions.checkNotNull(
        EventStoreConstants.getPackageName(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /** {@inheritDoc} */
  @Override
  public String get() {
    return providePackageName();
  }

}

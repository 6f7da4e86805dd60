/*
 * Holds the shared PackageNameFactory, created when this class is first initialized.
 */
package eventstore;

final class PackageNameFactoryHolder {

    static final PackageNameFactory INSTANCE = new PackageNameFactory();
}

/*
 * Holds the shared LoadBatchSizeFactory, created when this class is first initialized.
 */
package eventstore;

final class LoadBatchSizeFactoryHolder {

  static final LoadBatchSizeFactory INSTANCE =
      new LoadBatchSizeFactory();
}

package app.disposables;

/**
 * A cancellation abstraction which allows cleaning up resources and checking the cancellation status.
 */
public interface Disposable {
  /**
   * Cancel the underlying resource.
   */
  void dispose();
  /**
   * Returns true if this resource has been disposed.
   * @return true if this resource has been disposed
   */
  boolean isDisposed();
}

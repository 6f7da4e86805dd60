package util;

/**
 * Thread-safe variant of {@link SimplePool}.
 *
 * @param <T> type of object to be cached
 */
public class SynchronizedPool<T> extends SimplePool<T> {

    /**
     * A private lock, so outside code cannot hold it and block the pool.
     */
    private final Object lock = new Object();

    /**
     * @param maxPoolSize the maximum size of the pool
     */
    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object element) {
        // Holding the lock keeps the duplicate check and the insert atomic.
        synchronized (lock) {
            return super.release(element);
        }
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

}

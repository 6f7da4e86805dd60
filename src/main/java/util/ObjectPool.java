package util;

/**
 * A pool of reusable objects.
 *
 * @param <T> type of object to be cached
 */
public interface ObjectPool<T> {
    /**
     * @return an instance from the pool, or null when it is empty
     */
    T acquire();

    /**
     * @return whether the instance was kept by the pool
     */
    boolean release(Object element);
}

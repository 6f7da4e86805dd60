package util;

/**
 * Simple object pool with a fixed maximum size.
 *
 * @param <T> type of object to be cached
 */
public class SimplePool<T> implements ObjectPool<T> {

    /**
     * Used as a stack: slots [0, size) hold pooled objects, and the slots above size are null.
     */
    private final Object[] pool;
    private int size;

    /**
     * @param maxPoolSize the maximum size of the pool
     */
    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    /**
     * @return whether the pool contains given element
     */
    private boolean contains(Object element) {
        for (int i = 0; i < size; i++) {
            // Identity check, not equals, so distinct but equal objects can all be pooled.
            if (pool[i] == element) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean release(Object element) {
        // Releasing an object twice throws. When the pool is full, the object is not kept and
        // false is returned.
        if (contains(element)) {
            throw new IllegalStateException("Already in the pool!");
        }
        if (size < pool.length) {
            pool[size] = element;
            size++;
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        // Last released comes out first. An empty pool returns null and the caller must create an
        // instance.
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            T instance = (T) pool[lastPooledIndex];
            // Clears the slot so the pool no longer references an object it has handed out.
            pool[lastPooledIndex] = null;
            size--;
            return instance;
        }
        return null;
    }
}

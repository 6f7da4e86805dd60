/*
 * Hands out TaskExecutor wrappers, and builds a new wrapper on every call. With no factory set,
 * they wrap the serial or the thread-pool executor of AsyncTask. With a factory set, both getters
 * return whatever the factory creates, so the serial-versus-pooled choice applies only to the
 * defaults.
 */
package com.orange.phone.util;

import android.os.AsyncTask;

/**
 * A static class providing different Executor instances,
 * or wrappers for such instances.
 */
public final class ExecutorProvider {

    /**
     * Read only inside the class lock, so a getter never sees it change partway through.
     */
    private static ExecutorFactory executorFactory;

    public static TaskExecutor getSerialExecutor() {
        synchronized (ExecutorProvider.class) {
            TaskExecutor executor;
            if (executorFactory != null) {
                executor = executorFactory.createExecutor();
            } else {
                executor = new ExecutorBackedTaskExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            return executor;
        }
    }

    public static TaskExecutor getThreadPoolExecutor() {
        synchronized (ExecutorProvider.class) {
            TaskExecutor executor;
            if (executorFactory != null) {
                executor = executorFactory.createExecutor();
            } else {
                executor = new ExecutorBackedTaskExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            return executor;
        }
    }
}

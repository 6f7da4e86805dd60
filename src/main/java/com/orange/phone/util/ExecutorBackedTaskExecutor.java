/*
 * Adapts a plain Executor to TaskExecutor. execute ignores its first argument, runs the task on
 * the wrapped executor with the given params, and returns the task.
 */
package com.orange.phone.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Basic implementation for {@link Executor} instances.
 */
class ExecutorBackedTaskExecutor implements TaskExecutor {

    private final Executor executor;

    public ExecutorBackedTaskExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public AsyncTask execute(Object obj, AsyncTask task, Object... params) {
        return task.executeOnExecutor(executor, params);
    }
}

package com.orange.phone.util;

import android.os.AsyncTask;

/**
 * Abstraction for task execution. Allows injecting different or custom executors.
 */
public interface TaskExecutor {
    /**
     * Starts task with params; the executor-backed implementation ignores obj.
     */
    AsyncTask execute(Object obj, AsyncTask task, Object... params);
}

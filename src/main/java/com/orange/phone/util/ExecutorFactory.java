/*
 * Supplies TaskExecutor instances. ExecutorProvider uses it, when one is set, in place of its
 * built-in AsyncTask executors.
 */
package com.orange.phone.util;

public interface ExecutorFactory {
    TaskExecutor createExecutor();
}

package com.orange.phone.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class SafeAsyncTasks {

    /**
     * Executes a task, catching and ignoring runtime errors that might occur.
     */
    public static void executeSafely(AsyncTask task, Executor executor) {
        // A task already started throws; the exception is dropped and the task does not run.
        try {
            task.executeOnExecutor(executor, new Void[0]);
        } catch (RuntimeException e) {
            e.getMessage();
        }
    }
}

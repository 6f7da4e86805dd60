package com.orange.phone.calllog;

import android.os.Looper;
import android.os.Message;

import query.NoNullCursorAsyncQueryHandler;

/**
 * WorkerHandler is an inner class of the query handler, so its constructor needs the enclosing
 * handler passed through the qualified super call.
 */
class CallLogWorkerHandler extends NoNullCursorAsyncQueryHandler.WorkerHandler {
    final CallLogQueryHandler manager;

    CallLogWorkerHandler(CallLogQueryHandler callLogQueryHandler, Looper looper) {
        callLogQueryHandler.super(looper);
        manager = callLogQueryHandler;
    }

    @Override
    public void handleMessage(Message message) {
        // Database, argument and permission errors from a query are swallowed, so that query gets
        // no result and the worker thread keeps running.
        try {
            super.handleMessage(message);
        } catch (android.database.sqlite.SQLiteException | IllegalArgumentException | SecurityException e) {
            //Do nothing for this exception...
        }
    }
}

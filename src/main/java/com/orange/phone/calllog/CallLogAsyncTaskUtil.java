package com.orange.phone.calllog;

/**
 * Names of the call log's background tasks, as handed to the task executor.
 */
final class CallLogAsyncTaskUtil {

    private CallLogAsyncTaskUtil() {
    }

    enum Tasks {
        DELETE_VOICEMAIL,
        MARK_VOICEMAIL_READ
    }
}

/*
 * Runs call log and voicemail side effects. Call log rows are deleted synchronously through the
 * content resolver with an id list built by hand. Voicemail deletion and mark-as-read are handed
 * off as tasks to a shared thread-pool executor that is fetched lazily on first use. A
 * package-scoped hook broadcasts an upload request to a voicemail client.
 */
package com.orange.phone.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.orange.phone.DialerApp;
import com.orange.phone.util.ExecutorProvider;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility functions for the call log and voicemails.
 */
public class CallLogHelper {

    /**
     * Executor for call log tasks, created lazily.
     */
    private static TaskExecutor taskExecutor;

    private static final String TAG = "A";

    /**
     * Delete calls from call log
     *
     * @param ids containing the callLogsId that should be removed
     */
    public static Void deleteCallLogs(final List<?> ids) {
        // Always returns null; the Void return type only lets the method fit where a
        // value-returning callable is expected.
        ContentResolver resolver = null;

        final Context context = DialerApp.getInstance().getContext();

        // Without call permissions nothing is deleted and the method returns at once.
        if (!PermissionUtils.hasCallPermissions(context)) {
            return null;
        }
        resolver = context.getContentResolver();

        // Builds the clause from the ids' toString values, so [3, 7, 9] becomes "_id IN (3, 7,
        // 9)". An empty list leaves the builder empty and the delete is skipped.
        final StringBuilder selection = new StringBuilder();
        final int size = ids.size();
        for (int j = 0; j < size; j++) {
            if (j == 0) {
                selection.append("_id IN (");
            }
            selection.append(ids.get(j));
            if (j < size - 1) {
                selection.append(", ");
            } else if (j == size - 1) {
                selection.append(")");
            }
        }

        if (!TextUtils.isEmpty(selection)) {
            resolver.delete(CallLog.Calls.CONTENT_URI, selection.toString(), null);
        }
        return null;
    }

    public static void deleteVoicemails(Context context, List<Uri> uris, OnCompleteListener onCompleteListener) {
        // Each entry point fetches the executor on first use, because the static field starts out
        // null.
        if (taskExecutor == null) {
            initTaskExecutor();
        }
        // The task works on a copy, so later changes to the caller's list do not affect the
        // pending delete.
        List<Uri> urisCopy = new ArrayList<>(uris);

        DeleteVoicemailsTask deleteVoicemailsTask = new DeleteVoicemailsTask(context, urisCopy, onCompleteListener);
        // The DELETE_VOICEMAIL key tags this task when it is handed to the executor.
        taskExecutor.execute(CallLogAsyncTaskUtil.Tasks.DELETE_VOICEMAIL,
                deleteVoicemailsTask, new Void[0]);

    }

    /**
     * Marks a voicemail as read in the call log.
     */
    public static void markVoicemailRead(Context context, Uri voicemailUri) {
        if (taskExecutor == null) {
            initTaskExecutor();
        }
        MarkVoicemailsReadTask markVoicemailsReadTask =
                new MarkVoicemailsReadTask(context, voicemailUri);
        taskExecutor.execute(CallLogAsyncTaskUtil.Tasks.MARK_VOICEMAIL_READ, markVoicemailsReadTask,
                new Void[0]);
    }

    private static void sendUploadBroadcast(Context context, String component) {
        try {
            Intent intent = new Intent("com.android.voicemail.VoicemailClient.ACTION_UPLOAD");
            // A null component sends the broadcast to this app's own package.
            intent.setPackage(component == null ? context.getPackageName() : component);
            context.sendBroadcast(intent);
        } catch (RuntimeException ignored) {
        }
    }

    static String getTag() {
        return TAG;
    }

    static void requestVoicemailUpload(Context context, String component) {
        sendUploadBroadcast(context, component);
    }

    private static void initTaskExecutor() {
        taskExecutor = ExecutorProvider.getThreadPoolExecutor();
    }
}

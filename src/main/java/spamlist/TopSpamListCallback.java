package spamlist;

import android.app.job.JobParameters;

import com.orange.phone.settings.multiservice.BackendResponse;

/**
 * Implemented by the job service that started a top spam list download, to hear its result.
 */
public interface TopSpamListCallback {
    void onGetTopSpamListSuccess(JobParameters parameters, BackendResponse response);

    void onGetTopSpamListError(JobParameters parameters, int statusCode);
}

package lrdlist;

import android.app.job.JobParameters;

import com.orange.phone.settings.multiservice.BackendResponse;

/**
 * Implemented by the job service that started a local reverse directory fetch, to hear its result.
 */
public interface LRDListFetchCallback {
    void onLrdListSuccess(JobParameters params, BackendResponse response);

    void onLrdListError(JobParameters params, int responseCode);
}

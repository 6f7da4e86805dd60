package com.orange.phone.zalvidor.localreversedirectory;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.settings.multiservice.BackendResponse;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.SimInfo;

import java.lang.ref.WeakReference;

import lrdlist.LRDListFetchCallback;

/**
 * Runs the fetch off the main thread and reports back to the job service that started it.
 */
public class LRDListFetchTask extends AsyncTask<Context, Integer, BackendResponse> {

    private static final String TAG = LRDListFetchTask.class.getSimpleName();

    private final SimInfo request;
    /**
     * A weak reference lets a destroyed job service be collected. If it is gone, the result is
     * dropped and jobFinished is not called.
     */
    private final WeakReference<JobService> serviceRef;
    private final JobParameters jobParams;

    /**
     * Create a new LRDListFetchTask instance.
     *
     * @param jobService    job service notified about the result
     * @param jobParameters job parameters to be passed to JobService.jobFinished() as required
     * @param request       parameters to be passed to LRD list fetch
     */
    LRDListFetchTask(JobService jobService, JobParameters jobParameters, SimInfo request) {
        this.request = request;
        serviceRef = new WeakReference<>(jobService);
        this.jobParams = jobParameters;
    }

    /**
     * Fetch LRD List numbers from LRD server then store them locally
     *
     * @param contexts a single context here
     * @return {@link BackendResponse} holding the result
     */
    @Override
    protected BackendResponse doInBackground(Context... contexts) {
        try {
            final Context context = contexts[0];
            return LocalZalviDorPrefs.getInstance().fetchNumbers(context, request);
        } catch (RuntimeException e) {
            MultiServiceManager.getInstance().getAnalytics().trackNonFatalError(e);
            return new BackendResponse("extractLRDNumbers", e);
        }
    }

    /**
     * Deliver the result to the job service, if it is still alive, and finish the job.
     *
     * @param result result delivered by the LRD server
     */
    public void deliverResult(BackendResponse result) {
        JobService jobService = serviceRef.get();
        if (jobService == null) {
            return;
        }

        int resultCode = result.getCode();
        boolean reschedule = false;
        if (resultCode == 200) {
            ((LRDListFetchCallback) jobService).onLrdListSuccess(jobParams, result);
        } else {
            ((LRDListFetchCallback) jobService).onLrdListError(jobParams, resultCode);
            // Only these two codes ask the scheduler to retry. Any other error waits for the next
            // scheduled run.
            if (resultCode == -8 || resultCode == -6) {
                // schedule again for these error codes
                reschedule = true;
            }
        }
        // Called after the callback, so the retry count and broadcast are updated before the job
        // is released.
        jobService.jobFinished(jobParams, reschedule);
    }

    @Override
    public void onPostExecute(BackendResponse result) {
        deliverResult(result);
    }
}

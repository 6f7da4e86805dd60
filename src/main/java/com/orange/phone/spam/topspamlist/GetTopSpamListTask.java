/*
 * Runs the top spam list download off the main thread and reports the outcome to the job service
 * that started it. doInBackground downloads through the preferences singleton and turns any
 * runtime exception into an error response, then onPostExecute passes that response to the
 * service, which is cast to TopSpamListCallback and so must implement it. The service is held only
 * weakly, so if it has been collected the result is dropped and jobFinished is not called.
 */
package com.orange.phone.spam.topspamlist;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.settings.multiservice.BackendResponse;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.SimInfo;

import java.lang.ref.WeakReference;

import spamlist.TopSpamListCallback;

public class GetTopSpamListTask extends AsyncTask<Context, Void, BackendResponse> {
    private static final String TAG = GetTopSpamListTask.class.getSimpleName();

    private final JobParameters jobParams;
    private final SimInfo request;
    private final WeakReference<JobService> serviceRef;

    GetTopSpamListTask(JobService service, JobParameters parameters, SimInfo request) {
        this.request = request;
        serviceRef = new WeakReference<>(service);
        this.jobParams = parameters;
    }

    @Override
    protected BackendResponse doInBackground(Context... contexts) {
        return fetchTopSpamList(contexts);
    }

    @Override
    public void onPostExecute(BackendResponse backendResponse) {
        deliverResult(backendResponse);
    }

    protected BackendResponse fetchTopSpamList(Context[] contexts) {
        try {
            // Only the first context is used; an empty array throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into an error response.
            Context context = contexts[0];
            return TopSpamListPreferences.getInstance().downloadTopSpamList(context, request);
        } catch (RuntimeException e) {
            MultiServiceManager.getInstance().getAnalytics().trackNonFatalError(e);
            return new BackendResponse("getSpamTopList", e);
        }
    }

    public void deliverResult(BackendResponse result) {
        JobService service = serviceRef.get();
        if (service == null) {
            return;
        }
        int statusCode = result.getCode();
        // A 200 code counts as success and finishes the job without asking for a reschedule.
        if (statusCode == 200) {
            ((TopSpamListCallback) service).onGetTopSpamListSuccess(jobParams, result);
            service.jobFinished(jobParams, false);
        } else {
            ((TopSpamListCallback) service).onGetTopSpamListError(jobParams, statusCode);
            // Only codes -8 and -6 ask JobScheduler to retry with backoff; any other error, such
            // as the -11 returned when the feature is disabled, ends the job.
            final boolean retry = (statusCode == -8 || statusCode == -6);
            service.jobFinished(jobParams, retry);
        }
    }
}

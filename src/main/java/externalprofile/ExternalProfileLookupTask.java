package externalprofile;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.contact.ContactId;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.remote.multiservice.PhoneNumber;

/**
 * Runs {@link ExternalProfileQuery} in the background and waits for its result with a timeout.
 * A profile found after the timeout is delivered through {@link ProfileCallback#onTimedOut}.
 */
public class ExternalProfileLookupTask extends AsyncTask<Object, Void, ExternalProfileInfo> {

    private static final String TAG = ExternalProfileLookupTask.class.getSimpleName();

    /**
     * Held weakly, so a callback with no other references may be dropped and then receives
     * nothing.
     */
    private final WeakReference<ProfileCallback> callbackRef;

    /**
     * Set by the calling thread after a timeout and read on the background thread when the result
     * is delivered.
     */
    private volatile boolean timedOut = false;

    private ExternalProfileLookupTask(ProfileCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    /**
     * Query the external profile based on ContactId, return a ExternalProfileInfo on
     * success, within the given timeout in milliseconds (<b>will block for this period</b>)
     * , otherwise null if no profile is found or an error occurs or if the timeout is reached.
     *
     * <p>This is a <b>blocking</b> call with a bounded wait of <code>timeoutMs</code>.
     */
    public static ExternalProfileInfo lookupWithTimeout(Context context, PhoneNumber phoneNumber, ContactId contactId,
                                   ProfileCallback callback,
                                   long timeoutMs) {
        ExternalProfileLookupTask task = new ExternalProfileLookupTask(callback);
        task.execute(context, phoneNumber, contactId);
        try {
            // Blocks the calling thread for up to timeoutMs; the query itself keeps running after
            // the timeout.
            return task.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException tmEx) {
            // From here on, a profile found later goes to onTimedOut instead of onResult.
            task.setTimedOut(true);
        } catch (Exception execError) {
        }
        return null;
    }

    private void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    @Override
    protected ExternalProfileInfo doInBackground(Object... params) {
        final ExternalProfileLookupTask task = this;
        Context context = (Context) params[0];
        final ExternalProfileInfo externalProfileInfo = ExternalProfileQuery.queryExternalProfile(context,
                (PhoneNumber)params[1], (ContactId) params[2],
                externalProfile -> task.deliverResult(externalProfile));
        return externalProfileInfo;
    }

    /**
     * Runs from the query listener on the background thread, before doInBackground returns.
     */
    private void deliverResult(ExternalProfileInfo profile) {
        ProfileCallback cb = callbackRef.get();
        if (cb != null) {
            if (timedOut )
                cb.onTimedOut(profile);
            else
                cb.onResult(profile);
        }
    }
}

/*
 * Runs one mobile authentication call off the UI thread and reports the outcome to an
 * AliasAuthListener. AsyncTask calls onPreExecute, which signals onAuthStarted, then
 * doInBackground on a worker thread, then onPostExecute back on the UI thread, which turns the
 * response into onAuthSuccess or onAuthError. The mobile number is not sent to the API; it is only
 * handed back to the listener.
 */
package alias.task;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.AliasHelper;
import com.orange.phone.business.alias.api.AliasHttpCommand;
import com.orange.phone.business.alias.api.util.NetworkUtil;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.contact.ContactId;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.SubscriptionUtils;

import api.AliasApi;
import api.AliasApiResponse;

import java.util.Locale;

public class AuthenticateMobileTask extends AsyncTask<Context, Void, AliasApiResponse> {

    private static final String TAG = AuthenticateMobileTask.class.getSimpleName();
    private final AliasApi api;
    private final String mobileNumber;
    private final ContactId contactId;
    private final AliasAuthListener listener;

    public AuthenticateMobileTask(AliasApi api, String mobileNumber, ContactId contactId, AliasAuthListener listener) {
        this.api = api;
        this.mobileNumber = mobileNumber;
        this.contactId = contactId;
        this.listener = listener;
    }

    @Override
    protected AliasApiResponse doInBackground(Context... params) {
        return authenticate(params);
    }

    /**
     * Needs a Context as the first argument. Calling with none throws
     * ArrayIndexOutOfBoundsException, which is a RuntimeException, so the handler below tracks it
     * and turns it into an error response.
     */
    protected AliasApiResponse authenticate(Context... params) {
        try {
            Context context = params[0];
            // Skips the request while airplane mode is on or no network is connected, and answers
            // with status 802 instead.
            if (!SubscriptionUtils.isAirplaneModeOn(context) && NetworkUtils.isNetworkConnected(context)) {
                AliasSettings settings = AliasSettings.getInstance(context);
                int apiTimeout = settings.getApiTimeout();
                String appHash = AliasHelper.computeAppHash(context);

                int timeout = apiTimeout;
                // On a 2G connection the configured timeout is doubled, e.g. 15000 becomes 30000.
                if (NetworkUtil.isConnectedTo2gNetwork(context)) {
                    timeout *= 2;
                }

                return api.authenticateMobile(contactId, Locale.getDefault().getLanguage(), appHash, timeout);
            } else {
                return new AliasApiResponse(AliasHttpCommand.AUTH_MOBILE, 802);
            }
        } catch (RuntimeException e) {
            DialerApp.getInstance().getAnalytics().trackNonFatalError(e);
            return new AliasApiResponse(AliasHttpCommand.AUTH_MOBILE, e);
        }
    }

    @Override
    protected void onPostExecute(AliasApiResponse result) {
        onAuthResult(result);
    }

    protected void onAuthResult(AliasApiResponse result) {
        int statusCode = result.getStatusCode();
        // Only status 200 counts as success. Every other code, including 802 from the offline
        // branch, goes to onAuthError together with the response's reason.
        if (200 == statusCode) {
            listener.onAuthSuccess(mobileNumber, contactId);
        } else {
            int reason = result.getReason();
            StringBuilder builder = new StringBuilder();
            builder.append("Cannot authenticate mobile: ");
            builder.append(contactId);
            builder.append(" statusCode=");
            builder.append(statusCode);
            builder.append(" reason=");
            builder.append(reason);
            listener.onAuthError(mobileNumber, contactId, statusCode, reason);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onAuthStarted();
    }

}

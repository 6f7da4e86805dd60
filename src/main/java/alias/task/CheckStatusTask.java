/*
 * Fetches the current OTP status in the background and routes it to a StatusCheckListener:
 * onCheckStarted fires before the call, then onOtpVerified, onPaymentRequired or onCheckError once
 * the response reaches onPostExecute. A 200 response carries its parsed OtpStatus into
 * notifyStatus, which decides the outcome from that status rather than from the code.
 */
package alias.task;

import android.os.AsyncTask;

import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.api.AliasHttpCommand;
import com.orange.phone.business.alias.model.v2.OtpStatus;
import com.orange.phone.contact.ContactRepository;

import api.AliasApi;
import api.AliasApiResponse;

import alias.OtpStatusParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckStatusTask extends AsyncTask<Void, Void, AliasApiResponse> {

    private static final String TAG = CheckStatusTask.class.getSimpleName();
    private final ContactRepository contactManager;
    private final AliasApi api;
    private final StatusCheckListener listener;

    public CheckStatusTask(ContactRepository contactManager, AliasApi api, StatusCheckListener listener) {
        this.api = api;
        this.contactManager = contactManager;
        this.listener = listener;
    }

    @Override
    protected AliasApiResponse doInBackground(Void... voids) {
        return checkStatus(voids);
    }

    protected AliasApiResponse checkStatus(Void... voids) {
        try {
            AliasApiResponse response = api.checkStatus();
            // Only a 200 response is parsed; any other response passes through unchanged for
            // notifyStatus to report.
            if (200 == response.getStatusCode()) {
                JSONObject json = response.getJson();
                // A 200 with no JSON body is replaced by status 800, and a body the parser rejects
                // with JSONException is replaced by 801.
                if (json == null) {
                    return new AliasApiResponse(AliasHttpCommand.CHECK_STATUS, 800);
                }
                try {
                    OtpStatus status = OtpStatusParser.parseOtpStatus(contactManager, json);
                    response.setOtpStatus(status);
                } catch (JSONException e) {
                    response = new AliasApiResponse(AliasHttpCommand.CHECK_STATUS, 801);
                }
            }
            return response;
        } catch (RuntimeException e) {
            DialerApp.getInstance().getAnalytics().trackNonFatalError(e);
            return new AliasApiResponse(AliasHttpCommand.CHECK_STATUS, e);
        }
    }

    public void notifyStatus(AliasApiResponse apiResponse) {
        OtpStatus otpStatus = apiResponse.getOtpStatus();
        // An attached status decides the outcome: active means verified, and inactive means
        // payment is required, with the payment details taken from the same status.
        if (otpStatus != null) {
            if (otpStatus.isActive()) {
                listener.onOtpVerified(otpStatus);
            } else {
                listener.onPaymentRequired(otpStatus.getPayment());
            }
        } else {
            // Without a status, only the code reaches the listener; the response's reason is not
            // passed on.
            int statusCode = apiResponse.getStatusCode();
            StringBuilder builder = new StringBuilder();
            builder.append("Cannot check status: statusCode=");
            builder.append(statusCode);
            listener.onCheckError(statusCode);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onCheckStarted();
    }

    @Override
    public void onPostExecute(AliasApiResponse result) {
        notifyStatus(result);
    }

}

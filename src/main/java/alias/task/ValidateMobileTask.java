/*
 * Submits a PIN code in the background and reports the resulting OTP status to a
 * ValidateMobileListener. onValidateStarted fires before the request. onPostExecute then calls
 * onOtpVerified when the parsed status is active, onPaymentRequired when it is not, and
 * onValidateError when no status was attached. Only the PIN is sent; the mobile number and user
 * ContactId are passed back in every result callback.
 */
package alias.task;

import android.os.AsyncTask;

import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.api.AliasHttpCommand;
import com.orange.phone.business.alias.model.v2.OtpStatus;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;

import api.AliasApi;
import api.AliasApiResponse;

import alias.OtpStatusParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateMobileTask extends AsyncTask<Void, Void, AliasApiResponse> {

    private static final String TAG = ValidateMobileTask.class.getSimpleName();
    private final ContactRepository contactManager;
    private final AliasApi api;
    private final String mobileNumber;
    private final ContactId userNumber;
    private final String pinCode;
    private final ValidateMobileListener listener;

    public ValidateMobileTask(ContactRepository contactManager, AliasApi api, String mobileNumber, ContactId userNumber, String pinCode, ValidateMobileListener listener) {
        this.contactManager = contactManager;
        this.api = api;
        this.mobileNumber = mobileNumber;
        this.userNumber = userNumber;
        this.pinCode = pinCode;
        this.listener = listener;
    }

    @Override
    protected AliasApiResponse doInBackground(Void... voids) {
        return validateUserNumber(voids);
    }

    protected AliasApiResponse validateUserNumber(Void... voids) {
        try {
            AliasApiResponse response = api.validateUserNumber(pinCode);
            // Only a 200 response is parsed; any other response is returned as is to
            // onValidateResult.
            if (200 == response.getStatusCode()) {
                JSONObject json = response.getJson();
                // A 200 without a body becomes status 800, and a body the parser rejects with
                // JSONException becomes 801, both as VALIDATE_MOBILE_NUMBER responses.
                if (json == null) {
                    return new AliasApiResponse(AliasHttpCommand.VALIDATE_MOBILE_NUMBER, 800);
                }
                try {
                    OtpStatus otpStatus = OtpStatusParser.parseOtpStatus(contactManager, json);
                    response.setOtpStatus(otpStatus);
                } catch (JSONException e) {
                    response = new AliasApiResponse(AliasHttpCommand.VALIDATE_MOBILE_NUMBER, 801);
                }
            }
            return response;
        } catch (RuntimeException e) {
            DialerApp.getInstance().getAnalytics().trackNonFatalError(e);
            return new AliasApiResponse(AliasHttpCommand.VALIDATE_MOBILE_NUMBER, e);
        }
    }

    @Override
    protected void onPostExecute(AliasApiResponse result) {
        onValidateResult(result);
    }

    protected void onValidateResult(AliasApiResponse result) {
        OtpStatus otpStatus = result.getOtpStatus();
        // The outcome follows the attached status, not the code: an active status means verified,
        // and an inactive one means payment is required, with the details it carries.
        if (otpStatus != null) {
            if (otpStatus.isActive()) {
                listener.onOtpVerified(mobileNumber, userNumber, otpStatus);
            } else {
                listener.onPaymentRequired(mobileNumber, userNumber, otpStatus.getPayment());
            }
        } else {
            // Without a status, the response's code and reason go to onValidateError.
            int statusCode = result.getStatusCode();
            int reason = result.getReason();
            StringBuilder builder = new StringBuilder();
            builder.append("Cannot validate userNumber:");
            builder.append(userNumber);
            builder.append(". statusCode=");
            builder.append(statusCode);
            builder.append(" reason=");
            builder.append(reason);
            listener.onValidateError(mobileNumber, userNumber, statusCode, reason);
        }
    }

    @Override
    protected void onPreExecute() {
        listener.onValidateStarted();
    }
}

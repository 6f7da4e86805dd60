/*
 * Sends an alias number and code for validation in the background and reports to a
 * ValidateAliasListener: onValidateStarted fires first, then onAliasValidated with the contact
 * parsed from the reply, or onValidateError. The contact handed to the listener comes from the
 * server's JSON, not from the alias number the task was created with.
 */
package alias.task;

import android.os.AsyncTask;

import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.api.AliasHttpCommand;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;

import api.AliasApi;
import api.AliasApiResponse;

import alias.AliasContactParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateAliasTask extends AsyncTask<Void, Void, AliasApiResponse> {

    private static final String TAG = ValidateAliasTask.class.getSimpleName();
    private final ContactRepository contactManager;
    private final AliasApi api;
    private final ContactId aliasNumber;
    private final String code;
    private final ValidateAliasListener listener;

    public ValidateAliasTask(ContactRepository contactManager, AliasApi api, ContactId aliasNumber, String code, ValidateAliasListener listener) {
        this.contactManager = contactManager;
        this.api = api;
        this.aliasNumber = aliasNumber;
        this.code = code;
        this.listener = listener;
    }

    @Override
    protected AliasApiResponse doInBackground(Void... voids) {
        return validateAlias(voids);
    }

    protected AliasApiResponse validateAlias(Void... voids) {
        try {
            AliasApiResponse response = api.validateAlias(aliasNumber, code);
            // Only a 200 response is parsed; other responses pass through unchanged to
            // onValidateResult.
            if (200 == response.getStatusCode()) {
                JSONObject json = response.getJson();
                // A 200 with no body becomes status 800, and a body the parser rejects with
                // JSONException becomes 801, both under VALIDATE_ALIAS_NUMBER.
                if (json == null) {
                    return new AliasApiResponse(AliasHttpCommand.VALIDATE_ALIAS_NUMBER, 800);
                }
                try {
                    ContactId contactId = AliasContactParser.parseAliasContact(contactManager, json);
                    response.setContactId(contactId);
                } catch (JSONException e) {
                    response = new AliasApiResponse(AliasHttpCommand.VALIDATE_ALIAS_NUMBER, 801);
                }
            }
            return response;
        } catch (RuntimeException e) {
            DialerApp.getInstance().getAnalytics().trackNonFatalError(e);
            return new AliasApiResponse(AliasHttpCommand.VALIDATE_ALIAS_NUMBER, e);
        }
    }

    @Override
    protected void onPostExecute(AliasApiResponse result) {
        onValidateResult(result);
    }

    protected void onValidateResult(AliasApiResponse result) {
        int statusCode = result.getStatusCode();
        ContactId linkedContact = result.getContactId();
        // Success needs both status 200 and a parsed contact; a 200 without a contact is still
        // reported as an error, with status 200.
        if (200 == statusCode && null != linkedContact) {
            listener.onAliasValidated(linkedContact);
        } else {
            int reason = result.getReason();
            StringBuilder builder = new StringBuilder();
            builder.append("Cannot validate aliasNumber:");
            builder.append(aliasNumber);
            builder.append(". statusCode=");
            builder.append(statusCode);
            builder.append(" reason=");
            builder.append(reason);
            listener.onValidateError(statusCode, reason);
        }
    }

    @Override
    protected void onPreExecute() {
        listener.onValidateStarted();
    }

}

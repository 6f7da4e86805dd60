/*
 * Declares an alias number on the server in the background and reports to a DeclareAliasListener:
 * onDeclareStarted first, then onAliasDeclared or onDeclareError from onPostExecute. Only the
 * alias number is sent; the mobile number is carried along so it can be passed back in both result
 * callbacks.
 */
package alias.task;

import android.os.AsyncTask;

import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.api.AliasHttpCommand;
import com.orange.phone.contact.ContactId;

import api.AliasApi;
import api.AliasApiResponse;

public class DeclareAliasTask extends AsyncTask<Void, Void, AliasApiResponse> {

    private static final String TAG = DeclareAliasTask.class.getSimpleName();
    private final AliasApi api;
    private final String mobileNumber;
    private final ContactId aliasNumber;
    private final DeclareAliasListener listener;

    public DeclareAliasTask(AliasApi api, String mobileNumber, ContactId aliasNumber, DeclareAliasListener listener) {
        this.api = api;
        this.mobileNumber = mobileNumber;
        this.aliasNumber = aliasNumber;
        this.listener = listener;
    }

    @Override
    protected AliasApiResponse doInBackground(Void... voids) {
        return declareAlias(voids);
    }

    protected AliasApiResponse declareAlias(Void... voids) {
        try {
            return api.declareAlias(aliasNumber);
        } catch (RuntimeException e) {
            DialerApp.getInstance().getAnalytics().trackNonFatalError(e);
            return new AliasApiResponse(AliasHttpCommand.DECLARE_ALIAS_NUMBER, e);
        }
    }

    @Override
    protected void onPostExecute(AliasApiResponse result) {
        onDeclareResult(result);
    }

    protected void onDeclareResult(AliasApiResponse result) {
        int statusCode = result.getStatusCode();
        // Success is decided by status 200 alone; any other code goes to onDeclareError together
        // with the response's reason.
        if (200 == statusCode) {
            listener.onAliasDeclared(mobileNumber, aliasNumber);
        } else {
            int reason = result.getReason();
            StringBuilder builder = new StringBuilder();
            builder.append("Cannot declare aliasNumber:");
            builder.append(aliasNumber);
            builder.append(". statusCode=");
            builder.append(statusCode);
            builder.append(" reason=");
            builder.append(reason);
            listener.onDeclareError(mobileNumber, aliasNumber, statusCode, reason);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onDeclareStarted();
    }

}

/*
 * Deletes an alias number on the server in the background and reports to a DeleteAliasListener:
 * onDeleteStarted fires before the call, then onAliasDeleted or onDeleteError once the response
 * comes back on the UI thread.
 */
package alias.task;

import android.os.AsyncTask;

import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.api.AliasHttpCommand;
import com.orange.phone.contact.ContactId;

import api.AliasApi;
import api.AliasApiResponse;

public class DeleteAliasTask extends AsyncTask<Void, Void, AliasApiResponse> {

    private static final String TAG = DeleteAliasTask.class.getSimpleName();
    private final AliasApi api;
    private final ContactId aliasNumber;
    private final DeleteAliasListener listener;

    public DeleteAliasTask(AliasApi api, ContactId aliasNumber, DeleteAliasListener listener) {
        this.api = api;
        this.aliasNumber = aliasNumber;
        this.listener = listener;
    }

    @Override
    protected AliasApiResponse doInBackground(Void... voids) {
        return deleteAlias(voids);
    }

    protected AliasApiResponse deleteAlias(Void... voids) {
        try {
            return api.deleteAlias(aliasNumber);
        } catch (RuntimeException e) {
            DialerApp.getInstance().getAnalytics().trackNonFatalError(e);
            return new AliasApiResponse(AliasHttpCommand.DELETE_ALIAS_NUMBER, e);
        }
    }

    @Override
    protected void onPostExecute(AliasApiResponse result) {
        onDeleteResult(result);
    }

    protected void onDeleteResult(AliasApiResponse result) {
        // Unlike the other alias tasks, this one judges success by hasError() rather than by
        // comparing the status code with 200. Status code and reason are read only on the error
        // path.
        boolean hasError = result.hasError();
        if (!hasError) {
            listener.onAliasDeleted(aliasNumber);
        } else {
            int statusCode = result.getStatusCode();
            int reason = result.getReason();
            StringBuilder builder = new StringBuilder();
            builder.append("Cannot delete aliasNumber:");
            builder.append(aliasNumber);
            builder.append(". statusCode=");
            builder.append(statusCode);
            builder.append(", reason =");
            builder.append(reason);
            listener.onDeleteError(aliasNumber, statusCode, reason);
        }
    }

    @Override
    protected void onPreExecute() {
        listener.onDeleteStarted();
    }
}

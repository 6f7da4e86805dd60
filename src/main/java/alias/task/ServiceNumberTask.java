/*
 * Asks the server for a service number for a user number and alias number pair, with a call
 * duration limit. In the background it maps the returned number to a ContactId, records request
 * time and network type in analytics, and attaches the contact to the response. onPostExecute then
 * hands the caller's intent and that contact to a ContactActionListener, or reports an error.
 * getErrorMessage turns a status and reason from onError into display text.
 */
package alias.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.api.AliasHttpCommand;
import com.orange.phone.business.alias.model.ReasonCode;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;

import org.json.JSONException;
import org.json.JSONObject;

import res.StringIds;
import api.AliasApi;
import api.AliasApiResponse;
import logging.AliasErrorLogger;
import app.alias2.AliasErrorTags;
import app.alias2.AliasEventTags;

public class ServiceNumberTask extends AsyncTask<Context, Void, AliasApiResponse> {

    private static final String TAG = ServiceNumberTask.class.getSimpleName();

    /**
     * Maps a server status code to a user-facing error message.
     */
    public static String getErrorMessage(Context context, int statusCode, int reason) {
        // fetchServiceNumber produces 808 when the returned number equals the alias, and
        // notifyResult reports 804 when the background step returned null. 403 and 499 show the
        // blocked message formatted with 804 rather than the received code.
        switch (statusCode) {
            case 403:
            case 499:
                return context.getString(StringIds.ERROR_BLOCKED_WITH_CODE, 804);
            case 803:
            case 807:
                return context.getString(StringIds.ERROR_NUMBER_UNAVAILABLE);
            case 400:
                // A 400 whose reason maps to UNKNOWN_REASON falls back to the generic text, e.g.
                // (400, unknown reason) shows the error text with 400; a recognised reason shows
                // the service-number message.
                if (ReasonCode.UNKNOWN_REASON == ReasonCode.fromCode(reason)) {
                    return context.getString(StringIds.ERROR_WITH_CODE, statusCode);
                } else {
                    return context.getString(StringIds.ERROR_SERVICE_NUMBER);
                }
            case 808:
                return context.getString(StringIds.ERROR_SERVICE_NUMBER);
            default:
                return context.getString(StringIds.ERROR_WITH_CODE, statusCode);
        }
    }

    private final ContactRepository contactManager;
    private final AliasApi aliasApi;
    private final ContactId userNumber;
    private final ContactId aliasNumber;
    private final long durationLimit;
    private final ContactActionListener listener;
    private final Intent intent;

    /**
     * @param contactManager The contact manager.
     * @param aliasApi       The API to the ALIAS server.
     * @param userNumber     The user number.
     * @param aliasNumber    The alias number.
     * @param durationLimit  The call duration limit.
     */
    public ServiceNumberTask(ContactRepository contactManager, AliasApi aliasApi, ContactId userNumber, ContactId aliasNumber, long durationLimit) {
        this.contactManager = contactManager;
        this.aliasApi = aliasApi;
        this.userNumber = userNumber;
        this.aliasNumber = aliasNumber;
        this.durationLimit = durationLimit;
        // With no listener or intent, notifyResult reports nothing, and the task only makes the
        // request and does its logging.
        this.listener = null;
        this.intent = null;
    }

    /**
     * @param contactManager The contact manager.
     * @param aliasApi       The API to the ALIAS server.
     * @param userNumber     The user number.
     * @param aliasNumber    The alias number.
     * @param durationLimit  The call duration limit.
     * @param listener       Notified of the result.
     * @param intent         Handed back to the listener with the resolved service number.
     */
    public ServiceNumberTask(ContactRepository contactManager, AliasApi aliasApi, ContactId userNumber, ContactId aliasNumber, long durationLimit, ContactActionListener listener, Intent intent) {
        this.contactManager = contactManager;
        this.aliasApi = aliasApi;
        this.userNumber = userNumber;
        this.aliasNumber = aliasNumber;
        this.durationLimit = durationLimit;
        this.listener = listener;
        this.intent = intent;
    }

    @Override
    protected AliasApiResponse doInBackground(Context... params) {
        return fetchServiceNumber(params);
    }

    /**
     * Needs a Context as the first argument. It is read before the try, so an empty call throws
     * out of doInBackground instead of being caught.
     */
    protected AliasApiResponse fetchServiceNumber(Context... params) {
        Context context = params[0];
        try {
            // Timing starts before the request, so request_duration covers the server round trip
            // plus reading the body and looking up the contact.
            long startTimeInMillis = System.currentTimeMillis();
            // The long duration limit is narrowed to int, which keeps only its low 32 bits.
            AliasApiResponse json = aliasApi.getServiceNumber(userNumber, aliasNumber, (int) durationLimit);
            JSONObject contact = json.getJson();
            int statusCode = json.getStatusCode();
            // Only a 200 with a JSON body is examined. Anything else, including a 200 without a
            // body, is logged as an outgoing-call error with an unknown reason and returned
            // unchanged.
            if (200 == statusCode && contact != null) {
                try {
                    // A missing serviceNumber key, a number the repository cannot map to a
                    // contact, and a JSONException all become status 801.
                    if (!contact.has("serviceNumber")) {
                        return new AliasApiResponse(AliasHttpCommand.PLACE_CALL, 801);
                    }
                    String serviceNumber = contact.getString("serviceNumber");
                    ContactId serviceContact = contactManager.getContactId(serviceNumber);

                    if (serviceContact != null) {
                        Bundle outgoingCallServiceResponseExtra = new Bundle();
                        outgoingCallServiceResponseExtra.putLong("request_duration", System.currentTimeMillis() - startTimeInMillis);
                        outgoingCallServiceResponseExtra.putString("network", getNetworkName(context));
                        // The analytics event fires before the alias comparison, so it is recorded
                        // even when 808 is returned.
                        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.serverOutgoingCallResponse, outgoingCallServiceResponseExtra);

                        if (serviceContact.equals(aliasNumber)) {
                            return new AliasApiResponse(AliasHttpCommand.PLACE_CALL, 808);
                        }
                        // The original response is returned with the contact attached, so its
                        // status stays 200 and notifyResult finds a non-null service contact.
                        json.setServiceContact(serviceContact);
                        return json;
                    }
                    return new AliasApiResponse(AliasHttpCommand.PLACE_CALL, 801);
                } catch (JSONException e) {
                    return new AliasApiResponse(AliasHttpCommand.PLACE_CALL, 801);
                }
            }

            AliasErrorLogger.logError(AliasErrorTags.outgoingCallError, statusCode, ReasonCode.UNKNOWN_REASON.getReasonCode());

            return json;
        } catch (RuntimeException e) {
            DialerApp.getInstance().getAnalytics().trackNonFatalError(e);
        }

        return null;
    }

    @SuppressLint("MissingPermission")
    private String getNetworkName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return null;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork == null) {
            return null;
        }

        String networkName = activeNetwork.getSubtypeName();

        if (null != networkName && networkName.length() > 0) {
            return networkName;
        } else {
            return activeNetwork.getTypeName();
        }
    }

    @Override
    protected void onPostExecute(AliasApiResponse result) {
        notifyResult(result);
    }

    protected void notifyResult(AliasApiResponse result) {
        // Both listener and intent must be set; the shorter constructor leaves them null, so its
        // results are dropped here.
        if (null != listener && null != intent) {
            if (null == result) {
                listener.onError(804, ReasonCode.UNKNOWN_REASON.getReasonCode());
            } else {
                ContactId serviceContact = result.getServiceContact();
                // Any response without a service contact, whatever its status, is reported through
                // onError with its code and reason.
                if (null == serviceContact) {
                    int statusCode = result.getStatusCode();
                    int reason = result.getReason();
                    StringBuilder builder = new StringBuilder();
                    builder.append("Cannot place call: statusCode : ");
                    builder.append(statusCode);
                    builder.append(", reason : ");
                    builder.append(reason);
                    listener.onError(statusCode, reason);
                } else {
                    listener.onContactResolved(intent, serviceContact);
                }
            }
        }
    }

}

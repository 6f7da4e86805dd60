package spam;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.remote.multiservice.MultiServiceClient;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.phone.analytics.AnalyticsContract;
import com.orange.phone.analytics.MultiserviceErrorTag;
import com.orange.phone.analytics.MultiserviceEventTag;
import com.orange.phone.database.SpamStatusDao;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.SimInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the interaction with the spam server (via the MultiService client) to report spam and fetch spam statuses.
 */


public class SpamServerClient {

    private final static String TAG = "f";

    static String getTag() {
        return TAG;
    }


    /**
     * Sends one request for the whole batch, and results are keyed by the input strings. With no
     * network, no json, or a non-OK reply, every number gets a fallback status instead.
     */
    public static Map<String, SpamStatus> fetchSpamStatuses(Context context, String[] phoneNumbers, SimInfo callerInfo, boolean sendIncomingFlag, boolean isIncoming) {

        /* Client pre-testing of network connection */
        if (!NetworkUtils.isNetworkConnected(context))
            return reportFetchError(context, "No connection", phoneNumbers);

        /*
         * JSON serialization of the numbers list.
         * Build a manual JSON, the value of which being of type:
         * "["1234","5678","..."]"
         */
        StringBuilder numbersJSON = new StringBuilder();

        // Checked after the network test, so an empty list while offline still tracks an error
        // before returning an empty map.
        if (phoneNumbers.length == 0) {
            return new HashMap<>();
        }


        // For {"0612", "0613"} this builds "0612","0613". Numbers are inserted as is, with no
        // escaping.
        for (int i = 0; i < phoneNumbers.length; i++) {

            numbersJSON.append('"').append(phoneNumbers[i]).append('"');

            if (i < (phoneNumbers.length - 1))
                numbersJSON.append(",");
        }

        /* Client invocation of the MultiService module */
        HashMap<String, Object> request = new HashMap<>();
        // The list is sent as a string holding JSON, such as ["0612","0613"], not as an array
        // object.
        request.put("numbers", "[" + numbersJSON + "]");
        if (sendIncomingFlag) {
            // isIncoming is sent only when sendIncomingFlag is set.
            request.put("isIncoming", isIncoming);
        }

        long t0 = System.currentTimeMillis();

        JSONObject json = MultiServiceClient.send(context, "getSpamStatus", callerInfo, request).getJson();

        if (json == null )
        {
            return reportFetchError(context, "No json", phoneNumbers);
        }

        new StringBuilder().append("getSpamStatus() : ").append(json);

        /* Parse the server response */
        String status = null;
        JSONObject resultList = null;

        // A missing status or result leaves its variable null, which the check below handles.
        try {
            status = json.getString("status");
            resultList = json.getJSONObject("result");

            new StringBuilder().append("getSpamStatus() : status = ").append(status);

        } catch (JSONException e) {
        }

        // Any reply other than status OK together with a result object falls back for every
        // number.
        if (!"OK".equals(status) || resultList == null) {
            return reportFetchError(context, "Rx status=" + status, phoneNumbers);
        }


        Map<String, SpamStatus> results = new HashMap<>();
        NumberInfoCache cache = NumberInfoCache.getInstance(context);
        SpamStatusDao dao = SpamStatusDao.getInstance();
        AnalyticsContract analytics = MultiServiceManager.getInstance().getAnalytics();

        // Measured once for the batch, so every unknown number in one fetch reports the same
        // delay.
        long deltaTime = System.currentTimeMillis() - t0;


        for (String phoneNumber : phoneNumbers) {
            // Empty entries get no status and no key in the returned map.
            if (TextUtils.isEmpty(phoneNumber))
                continue;

            PhoneNumber number = cache.parseNumber(phoneNumber);

            JSONObject jsonSpamStatus = null;

            try {
                // A number missing from result, or mapped to a non-object, throws and goes to the
                // catch.
                jsonSpamStatus = resultList.getJSONObject(phoneNumber);

                SpamStatus spamStatus = new SpamStatus(jsonSpamStatus);

                results.put(phoneNumber, spamStatus);

                // A non-spam verdict with zero reports is tracked as an unknown server response.
                if(!spamStatus.isSpam && spamStatus.getTotalCount() == 0) {

                    Bundle b = new Bundle();
                    b.putLong("is_spam_delay", deltaTime);
                    analytics.trackEvent(MultiserviceEventTag.SPAM_SERVER_RESPONSE_UNKNOWN, b);

                }

                // Only parsed statuses reach the database. Fallback statuses go only to the cache.
                cache.setSpamStatus(number, spamStatus);
                dao.save(context, number, spamStatus);


            } catch (JSONException e) {
                new StringBuilder().append("getSpamStatus() : dirty json for ").append(phoneNumber);

                // The fallback for this number goes to the cache and into the returned map.
                results.putAll(buildUnknownStatuses(context, new String[] {phoneNumber}));
            }

        }


        return results;
    }


    /**
     * Tracks the failure reason, then gives every requested number a fallback status.
     */
    private static Map<String, SpamStatus> reportFetchError(Context context, String error, String[] phoneNumbers)
    {
        Bundle b = new Bundle();
        b.putString("is_spam_http_error", error);
        MultiServiceManager.getInstance().getAnalytics().trackError(MultiserviceErrorTag.SPAM_SERVER_ERROR, b);

        return buildUnknownStatuses(context, phoneNumbers);
    }

    /**
     * Builds statuses from the local SpamStatus constructor. error is set only when no offline
     * status exists. Unlike the success path, empty entries are not skipped.
     */
    private static Map<String, SpamStatus> buildUnknownStatuses(Context context, String[] phoneNumbers) {
        Map<String, SpamStatus> results = new HashMap<>();
        NumberInfoCache cache = NumberInfoCache.getInstance(context);
        for (String phoneNumber : phoneNumbers) {
            PhoneNumber number = cache.parseNumber(phoneNumber);
            SpamStatus spamStatus = new SpamStatus(context, number);
            if (!spamStatus.hasOfflineStatus()) {
                spamStatus.error = true;
            }
            cache.setSpamStatus(number, spamStatus);
            results.put(phoneNumber, spamStatus);
        }


        return results;
    }

    /**
     * Remove spam report from server, then fetch a fresh spam status.
     *
     * @param context A context.
     * @param number The number for which a spam report must be removed.
     * @param callerInfo Parameters for routing requests such as slot and country information.
     * @param source Where the removal was requested from.
     * @return an updated "spam status" object for the requested number. {@code null} in case of error.
     */
    public static SpamStatus removeSpamReview(Context context, PhoneNumber number, SimInfo callerInfo, String source) {

        /* Check system permissions */
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            // Without READ_PHONE_STATE nothing is sent, and the caller gets null.
            return null;
        }


        // isSpam false with no type withdraws the earlier report.
        int result = sendSpamReport(context, number, callerInfo, false, null, source);

        // On no connection or server failure, no refresh is attempted.
        if (result == -1 || result == 0) {
            return null;
        }

        new StringBuilder().append("removeSpamReview(").append(number).append(" )");
        new StringBuilder().append("Refreshing spam status from server after remove of old report(").append(number).append(" )");
        return NumberInfoCache.getInstance(context).getFreshSpamStatusSynchronously(true, number, callerInfo, false, false);

    }

    /** Synchronized report of spam, whether positive or negative.
     *
     * @param context A context.
     * @param number The number to report spam for.
     * @param callerInfo Parameters for routing requests such as slot and country information.
     * @return -1 without network connection, 1 if the spam report is done on the server side, 0 otherwise.
     */
    private static int sendSpamReport(Context context, PhoneNumber number, SimInfo callerInfo, boolean makeReport, SpamTypeEnum spamType, String source) {

        /* Client pre-testing of network connection */
        if (!NetworkUtils.isNetworkConnected(context) ) {
            // Kept apart from 0 so that callers can tell being offline from a server failure.
            return -1;
        }

        /* Get input data `spammer` from the specified phone number */
        String spammer = number.getNumber();

        new StringBuilder().append("reportSpam() : spammer = ").append(spammer).append(", report = ").append(makeReport);

        /* Request parameters */
        HashMap<String, Object> newRequest = new HashMap<>();

        newRequest.put("spammer", spammer);
        newRequest.put("isSpam", makeReport);


        // spamType is sent only when given. Otherwise spamTypeName stays null, and that null goes
        // into the analytics bundle.
        String spamTypeName = null;
        if (spamType != null) {
            spamTypeName = SpamTypeNames.toTypeName(spamType);
            newRequest.put("spamType", spamTypeName);
        }


        /* Client invocation of the MultiService module */


        long t0 = System.currentTimeMillis();
        JSONObject json = MultiServiceClient.send(context, "addSpamReport", callerInfo, newRequest).getJson();

        /* Parse the server response */
        String status = null;
        // Stays false for a null json or a missing status key, which yields 0.
        boolean resultBool = false;

        if (json != null) {
            try {
                status = json.getString("status");

                new StringBuilder().append("reportSpam(").append(spammer).append(", ").append(makeReport).append(") : status = ").append(status);

                resultBool = "OK".equals(status);

                new StringBuilder().append("reportSpam(").append(spammer).append(", ").append(makeReport).append(") : result = ").append(resultBool ? 1 : 0);

            } catch (JSONException e) {
                new StringBuilder().append("reportSpam(").append(spammer).append(", ").append(makeReport).append(")");
            }
        } else {
            new StringBuilder().append("reportSpam(").append(spammer).append(", ").append(makeReport).append(") : error = null json");
        }

        Bundle b = new Bundle();
        AnalyticsContract analytics = MultiServiceManager.getInstance().getAnalytics();
        // The delay covers the request round trip and is tracked only on success.
        if(resultBool) {
            long deltaTime = System.currentTimeMillis() - t0;
            if(makeReport) {
                b.putLong("report_spam_delay", deltaTime);
                b.putString("report_spam_category", spamTypeName);
                // An unlisted source tracks no event, but the result is still 1.
                if("FROM_CONTACT_CARD".equals(source)) {
                    analytics.trackEvent(MultiserviceEventTag.SPAM_FROM_CONTACT_CARD, b);
                } else if("FROM_INCOMING_CALL".equals(source)) {
                    analytics.trackEvent(MultiserviceEventTag.SPAM_FROM_INCOMING_CALL, b);
                } else if("FROM_OUTGOING_CALL".equals(source)) {
                    analytics.trackEvent(MultiserviceEventTag.SPAM_FROM_OUTGOING_CALL, b);
                }
            } else {
                b.putLong("unspam_delay", deltaTime);
                if("FROM_BLACKLIST".equals(source)) {
                    analytics.trackEvent(MultiserviceEventTag.UNSPAM_FROM_BLACKLIST, b);
                } else if("FROM_CONTACT_CARD".equals(source)) {
                    analytics.trackEvent(MultiserviceEventTag.UNSPAM_FROM_CONTACT_CARD, b);
                }
            }
        } else {
            // status is null here when the json or its status key was missing.
            if(makeReport) {
                b.putString("report_spam_http_error", status);
            } else {
                b.putString("unspam_http_error", status);
            }
            analytics.trackError(MultiserviceErrorTag.SPAM_SERVER_ERROR, b);
        }
        return resultBool ? 1 : 0;
    }

    /** Report spam. Asynchronous invocation (will be done in background thread).
     *
     * @param context A context.
     * @param number The number to report spam for.
     * @param makeSpam Whether the number is reported as spam or as not spam.
     * @param spamType The reported spam type, may be {@code null}.
     * @param callerInfo Parameters for routing requests such as slot and country information.
     * @param source Where the report was requested from.
     */
    public static void reportSpamAsync(Context context, PhoneNumber number, boolean makeSpam, SpamTypeEnum spamType, SimInfo callerInfo, String source) {

        /* Check system permissions */
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE))
            return;

        /* Asynchronous invocation to be called from UI code */
        new SpamReportTask(context, number, makeSpam, spamType, callerInfo, source).execute();
    }

    /**
     * Runs on the calling thread. SpamReportTask calls it from its background step.
     */
    static int sendSpamReportNow(Context context, PhoneNumber number, SimInfo callerInfo, boolean makeReport, SpamTypeEnum spamType, String source) {
        return sendSpamReport(context, number, callerInfo, makeReport, spamType, source);
    }

}

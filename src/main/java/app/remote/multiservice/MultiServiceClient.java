/*
 * Sends one command to a backend as a hand-built JSON POST and wraps the outcome in a
 * BackendResponse. send puts a single SimInfo in a list and delegates to sendRequest. sendRequest
 * checks the SIM and network carrier codes, appends the caller's parameters and the mandatory
 * fields from DiallerSettings, then posts the body over HTTPS with the DiallerTimers timeout. It
 * reads the reply through readStream, and isErrorCode decides which stream that is. Failures
 * inside the network exchange become a BackendResponse with a negative code instead of an
 * exception.
 */
package app.remote.multiservice;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.orange.phone.settings.AppVersionHelper;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.multiservice.BackendResponse;
import com.orange.phone.util.SimInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiServiceClient {
    private static final String COMMAND = "cmd";
    private static final String TOKEN = "token";
    private static final String TIMESTAMP = "timestamp";
    private static final String SIM_MCC_MNC = "simMccMnc";
    private static final String NETWORK_MCC_MNC = "networkMccMnc";
    private static final String OS_NAME_VERSION = "osNameVersion";
    private static final String APP_INSTALL_ID = "appInstallId";
    private static final String APP_VERSION = "appVersion";
    private static final String SDK_VERSION = "sdkVersion";
    private static final String APP_NAME = "appName";
    /**
     * Fragments for building the JSON body by hand: every field except the last ends with a comma,
     * and JSON_ENDING closes both the final quoted value and the object.
     */
    private static final String JSON_ENDING = "\"}";
    private static final String JSON_OBJECT_SEPARATOR = "\",";
    private static final String JSON_VALUE_SEPARATOR = "\":";
    private static final String JSON_OPENING = "{\"";
    private static final String JSON_QUOTE = "\"";
    private static final String JSON_KEY_VALUE_SEPARATOR = ", ";
    private static final String URI_SDK_SUFFIX = "/sdk";
    private static final String URI_DEFAULT_SUFFIX = "/api";

    // method used for calls without an array
    public static BackendResponse send(Context context, String cmd, SimInfo simInfo,
                                       HashMap<String, Object> hashMap) {
        List<SimInfo > simInfos = new ArrayList<>();
        simInfos.add(simInfo);
        return sendRequest(context, cmd, simInfos, hashMap);
    }

    /**
     * Returns -4 when no SIM in the list has a carrier code and -5 when the first SIM has no
     * network operator. Otherwise it returns the server's status code with the parsed body. The
     * body opens with cmd, and only the last field, osNameVersion, closes it, so every field
     * appended in between must end with a comma.
     */
    public static BackendResponse sendRequest(Context context, String cmd, List<SimInfo> simInfos,
                                              HashMap<String, Object> hashMap) {
        List<String> simMccMncs = new ArrayList<>();
        for (SimInfo simInfo : simInfos) {
            if (!TextUtils.isEmpty(simInfo.getMccMnc())) {
                simMccMncs.add(simInfo.getMccMnc());
            }
        }
        // if there is no SIM, returns an error.
        if (simMccMncs.isEmpty()) {
            return new BackendResponse(cmd, -4);
        }

        String networkMccMnc = simInfos.size() > 0 ? simInfos.get(0).getNetworkOperator() : null;
        if (TextUtils.isEmpty(networkMccMnc)) {
            return new BackendResponse(cmd, -5);
        }

        // construction of the data sent
        StringBuilder data = new StringBuilder();

        data.append(JSON_OPENING).append(COMMAND).append(JSON_VALUE_SEPARATOR).append(JSON_QUOTE).append(cmd)
                .append(JSON_OBJECT_SEPARATOR);
        // Add other parameters
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            // A string starting with "[" is inserted raw as a JSON array, so "[1,2]" gives
            // "ids":[1,2], and other strings are quoted. A non-string value, including null, is
            // written unquoted through its string form, so 5 gives "n":5, and null gives "n":null.
            if (val instanceof String) {
                String value = (String)val;
                if (!TextUtils.isEmpty(value) && value.startsWith("[")) {
                    data.append(JSON_QUOTE + key + JSON_VALUE_SEPARATOR).append(value)
                            .append(",");
                } else {
                    data.append(JSON_QUOTE).append(key).append(JSON_VALUE_SEPARATOR)
                            .append(JSON_QUOTE).append(value).append(JSON_OBJECT_SEPARATOR);
                }
            }
            else {
                data.append(JSON_QUOTE).append(key).append(JSON_VALUE_SEPARATOR).append(val)
                        .append(JSON_KEY_VALUE_SEPARATOR);
            }
        }
        // A timestamp in epoch milliseconds is added only when the caller's map has no "timestamp"
        // key, so the key never appears twice.
        if (!hashMap.containsKey(TIMESTAMP)) {
            data.append(JSON_QUOTE).append(TIMESTAMP).append(JSON_VALUE_SEPARATOR)
                    .append(System.currentTimeMillis()).append(",");
        }
        // * Add mandatory values
        DiallerSettings diallerSettings = DiallerSettings.getInstance();
        // Token
        data.append(JSON_QUOTE).append(TOKEN).append(JSON_VALUE_SEPARATOR)
                .append(JSON_QUOTE).append(getToken(diallerSettings)).append(JSON_OBJECT_SEPARATOR);
        // Sim Carriers
        if (simMccMncs.size() > 1) {
            data.append(JSON_QUOTE).append(SIM_MCC_MNC).append(JSON_VALUE_SEPARATOR)
                    .append(new JSONArray(simMccMncs)).append(",");
        } else {
            data.append(JSON_QUOTE).append(SIM_MCC_MNC).append(JSON_VALUE_SEPARATOR)
                    .append(JSON_QUOTE).append(simMccMncs.get(0)).append(JSON_OBJECT_SEPARATOR);
        }
        // Network Carriers
        data.append(JSON_QUOTE).append(NETWORK_MCC_MNC).append(JSON_VALUE_SEPARATOR)
                .append(JSON_QUOTE).append(networkMccMnc).append(JSON_OBJECT_SEPARATOR);
        // AppId
        data.append(JSON_QUOTE).append(APP_INSTALL_ID).append(JSON_VALUE_SEPARATOR)
                .append(JSON_QUOTE).append(diallerSettings.getAppId()).append(JSON_OBJECT_SEPARATOR);
        data.append(JSON_QUOTE).append(APP_NAME).append(JSON_VALUE_SEPARATOR)
                .append(JSON_QUOTE).append(diallerSettings.getServerUrl()).append(JSON_OBJECT_SEPARATOR);
        String apiHostName = diallerSettings.getApiHostName();
        if (apiHostName != null) {// also selects the /sdk endpoint below
            data.append(JSON_QUOTE).append(SDK_VERSION).append(JSON_VALUE_SEPARATOR)
                    .append(JSON_QUOTE).append(apiHostName).append(JSON_OBJECT_SEPARATOR);
        }
        data.append(JSON_QUOTE).append(APP_VERSION).append(JSON_VALUE_SEPARATOR)
                .append(JSON_QUOTE).append(AppVersionHelper.getVersionLabel(context)).append(JSON_OBJECT_SEPARATOR);
        data.append(JSON_QUOTE).append(OS_NAME_VERSION).append(JSON_VALUE_SEPARATOR)
                .append(JSON_QUOTE).append("android ").append(Build.VERSION.RELEASE).append(JSON_ENDING);

        String urlSuffix = apiHostName != null ? URI_SDK_SUFFIX : URI_DEFAULT_SUFFIX;
        String urlString = diallerSettings.getUrlPrefix() + diallerSettings.getVersionName()
                + urlSuffix;
        String postParameters = data.toString();
        JSONObject jsonObject = null;
        BackendResponse response = null;
        HttpsURLConnection conn = null;
        OutputStreamWriter wr = null;
        try {
            URL url = new URL(urlString);
            // The cast needs an https URL; an http prefix would make this cast throw
            // ClassCastException, which the generic catch turns into -1.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // The length is counted in UTF-8 bytes to match the writer's encoding below; a
            // character count would come out short for non-ASCII text.
            conn.setRequestProperty("Content-Length", "" + postParameters.getBytes("UTF-8").length);
            int timeout = DiallerTimers.getInstance().getServerTimeout();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json");

            wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            wr.write(postParameters);
            wr.flush();
            // getResponseCode completes the exchange. For codes of 400 and above the body is taken
            // from the error stream, because getInputStream throws an IOException for those codes.
            int statusCode = conn.getResponseCode();
            InputStream stream;
            if (isErrorCode(statusCode)) {
                stream = conn.getErrorStream();
            } else {
                stream = conn.getInputStream();
            }

            {
                String inputLine = readStream(stream);
                DiallerTimers diallerTimers = DiallerTimers.getInstance();
                // The optional configured delay runs after the body is read and before it is
                // parsed; an interrupt during the sleep falls into the generic catch and gives -1.
                int responseDelay = diallerTimers.getServerResponseDelay();
                if (responseDelay > 0) {
                    Thread.sleep(responseDelay);
                }
                // An empty body gives -9 even when the status was a success, and a body that is
                // not a JSON object throws JSONException and gives -10.
                if (!TextUtils.isEmpty(inputLine)) {
                    // response available.
                    jsonObject = new JSONObject(inputLine);
                    response = new BackendResponse(cmd, statusCode, inputLine, jsonObject);
                } else {
                    response = new BackendResponse(cmd, -9);
                }
            }
        } catch (SocketTimeoutException e) {
            response = new BackendResponse(cmd, -6);
        } catch (IOException e) {
            response = new BackendResponse(cmd, -8);
        } catch (JSONException e) {
            response = new BackendResponse(cmd, -10);
        } catch (Error | Exception e) {
            response = new BackendResponse(cmd, -1);
        } finally {
            // A failure while closing the writer is ignored, so disconnect still runs on every
            // path.
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException e) {
                }
            }
            if (null != conn) {
                // Shutdown connection
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Decodes with the platform default charset and joins lines with no separator, so line breaks
     * in the reply are dropped; closing the reader also closes the stream.
     */
    public static String readStream(InputStream stream) throws IOException {
        StringBuilder builder = new StringBuilder();

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        }
        return builder.toString();
    }

    private static String getToken(DiallerSettings diallerSettings) {
        return diallerSettings.getAuthToken();
    }

    /**
     * True for 400 and above, such as 404 or 500; 2xx codes and redirects such as 302 count as
     * success.
     */
    public static boolean isErrorCode(int statusCode) {
        return statusCode >= HttpURLConnection.HTTP_BAD_REQUEST;
    }
}

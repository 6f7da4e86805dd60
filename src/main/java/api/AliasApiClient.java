/*
 * Each API method turns its arguments into a JSON body and hands it to send(), which is
 * synchronized, so requests run one at a time and all share one CookieManager. send() attaches the
 * stored cookies, writes the body, takes the response's cookies back into the store and rewrites
 * the cookie file, then wraps the status and the parsed JSON in an AliasApiResponse. Every failure
 * on the way ends up as a response object rather than an exception. There is one instance per
 * process, and its constructor loads the saved cookies before any request can run.
 */
package api;

import android.content.Context;

import com.orange.phone.business.alias.api.AliasHttpCommand;
import com.orange.phone.business.alias.api.SerializableHttpCookie;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.contact.ContactId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The alias API over HTTP(S), with JSON bodies. The server is the one that the system property
 * alias.server.url names (read at each request). The session that the authentication opens is
 * a cookie, kept in the app's files (SerializableHttpCookie) so that it outlives the process.
 */
public final class AliasApiClient implements AliasApi {

    /**
     * Created lazily under getInstance's lock; its cookie store is the only in-memory copy of the
     * session.
     */
    private static AliasApiClient instance;

    private final Context context;
    /**
     * saveCookies writes the server URI and then the cookie list to this file, and loadCookies
     * reads them back in that same order.
     */
    private final File cookieFile;
    /**
     * Both reads and fills this store inside send(), and send() holds the instance lock, so it is
     * never touched by two requests at once.
     */
    private final CookieManager cookies = new CookieManager();

    private AliasApiClient(Context context) {
        this.context = context;
        cookieFile = new File(context.getFilesDir(), "alias_cookies");
        // Loading here means that the first request after a restart already carries the saved
        // session.
        loadCookies();
    }

    public static synchronized AliasApiClient getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds on to an activity
            // handed in by its first caller.
            instance = new AliasApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the same singleton, typed as the interface.
     */
    public static AliasApi getApi(Context context) {
        return getInstance(context);
    }

    /**
     * Takes the alias service's settings from the multi-service configuration, and hands them on
     * to whoever keeps them.
     */
    public void configure(Context context, JSONObject settings, Consumer<JSONObject> onConfigured) {
        // Null settings skip the callback; any other object is passed on unchanged.
        if (settings != null) {
            onConfigured.accept(settings);
        }
    }

    @Override
    public AliasApiResponse authenticateMobile(ContactId mobileNumber, String language, String appHash, int timeout) {
        // This is the only call that passes its own timeout; every other call passes 0, so send()
        // falls back to the settings' API timeout.
        return send(AliasHttpCommand.AUTH_MOBILE, body("number", mobileNumber.toString(), "language", language, "appHash", appHash), timeout);
    }

    @Override
    public AliasApiResponse validateUserNumber(String pinCode) {
        return send(AliasHttpCommand.VALIDATE_MOBILE_NUMBER, body("pin", pinCode), 0);
    }

    @Override
    public AliasApiResponse checkStatus() {
        return send(AliasHttpCommand.CHECK_STATUS, null, 0);
    }

    @Override
    public AliasApiResponse declareAlias(ContactId aliasNumber) {
        return send(AliasHttpCommand.DECLARE_ALIAS_NUMBER, body("aliasNumber", aliasNumber.toString()), 0);
    }

    @Override
    public AliasApiResponse validateAlias(ContactId aliasNumber, String code) {
        return send(AliasHttpCommand.VALIDATE_ALIAS_NUMBER, body("aliasNumber", aliasNumber.toString(), "code", code), 0);
    }

    @Override
    public AliasApiResponse deleteAlias(ContactId aliasNumber) {
        return send(AliasHttpCommand.DELETE_ALIAS_NUMBER, body("aliasNumber", aliasNumber.toString()), 0);
    }

    @Override
    public AliasApiResponse getServiceNumber(ContactId aliasNumber, ContactId callee, int durationLimit) {
        JSONObject body = body("aliasNumber", aliasNumber.toString(), "callee", callee.toString());
        try {
            // The limit is added after body() so that it goes out as a JSON number; body() only
            // puts strings.
            body.put("durationLimit", durationLimit);
        } catch (JSONException ignored) {
        }
        return send(AliasHttpCommand.PLACE_CALL, body, 0);
    }

    /** Registers the push token under which the server announces the alias's incoming calls. */
    public AliasApiResponse registerToken(String appId, String provider, String token) {
        return send(AliasHttpCommand.REGISTER_TOKEN, body("appId", appId, "provider", provider, "token", token), 0);
    }

    /**
     * Arguments alternate between key and value, so body("a", "1", "b", "2") gives
     * {"a":"1","b":"2"}. A repeated key keeps its last value, and JSONObject.put drops a key whose
     * value is null.
     */
    private static JSONObject body(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * One request; a failure to reach the server is the exception's response (804). The timeout
     * is the settings' API timeout unless given.
     */
    private synchronized AliasApiResponse send(AliasHttpCommand command, JSONObject body, int timeout) {
        HttpURLConnection connection = null;
        try {
            // The property is read anew on every call, so changing it redirects the next request;
            // the URI built from the result is also the key for looking up cookies.
            URL url = new URL(System.getProperty("alias.server.url", "") + command.getPath());
            URI uri = url.toURI();
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(command.getMethod());
            // A positive timeout wins, and 0 or less takes the settings value; the same number of
            // milliseconds bounds both the connect and the read. For example,
            // authenticateMobile(..., 30000) allows 30 s for each, while checkStatus() uses the
            // configured API timeout.
            int millis = timeout > 0 ? timeout : AliasSettings.getInstance(context).getApiTimeout();
            connection.setConnectTimeout(millis);
            connection.setReadTimeout(millis);
            connection.setRequestProperty("Accept", "application/json");
            // Cookies that match this URI are joined with "; " into a single Cookie header; with
            // none, no header is sent.
            List<HttpCookie> sent = cookies.getCookieStore().get(uri);
            if (!sent.isEmpty()) {
                connection.setRequestProperty("Cookie", android.text.TextUtils.join("; ", sent));
            }
            if (body != null) {
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                // Output has to be enabled before getOutputStream is called, and the bytes are
                // encoded as UTF-8 beforehand.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            // Cookies are stored from the headers for every status, errors included, and the file
            // is rewritten after each answer.
            int status = connection.getResponseCode();
            cookies.put(uri, connection.getHeaderFields());
            saveCookies();
            // For 400 and above the body comes from the error stream. A missing stream gives empty
            // text, which gives a null json, so getReason falls back to UNKNOWN_REASON.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            // A body that isn't JSON throws a JSONException here, and the catch below turns it
            // into an 804 response.
            return new AliasApiResponse(command, status, text.isEmpty() ? null : new JSONObject(text));
        } catch (IOException | JSONException | java.net.URISyntaxException e) {
            // Any I/O, JSON or URI failure becomes the 804 response carrying the exception, so
            // callers only ever receive a response object.
            return new AliasApiResponse(command, e);
        } finally {
            if (connection != null) {
                // Runs on both the success path and the failure path.
                connection.disconnect();
            }
        }
    }

    /**
     * Closes the stream itself and collects every chunk before decoding, so a UTF-8 character
     * split between two 4 KB reads still comes out whole.
     */
    private static String read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * A missing file means there is no saved session. Content that can't be read or has the wrong
     * types deletes the file, so the next start begins without cookies instead of failing again.
     */
    private void loadCookies() {
        if (!cookieFile.isFile()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cookieFile))) {
            URI uri = (URI) in.readObject();
            for (Object cookie : (List<?>) in.readObject()) {
                cookies.getCookieStore().add(uri, ((SerializableHttpCookie) cookie).getCookie());
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            cookieFile.delete();
        }
    }

    private void saveCookies() {
        // Each cookie gets wrapped because HttpCookie is not Serializable. All cookies are saved
        // under the current server URI, whatever URI they were stored under.
        List<SerializableHttpCookie> list = new ArrayList<>();
        for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
            list.add(new SerializableHttpCookie(cookie));
        }
        // A failed write deletes the file, and an invalid server URL makes URI.create throw
        // IllegalArgumentException, which does the same. Only the saved copy is lost; the cookies
        // in memory stay.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cookieFile))) {
            out.writeObject(URI.create(System.getProperty("alias.server.url", "")));
            out.writeObject(list);
        } catch (IOException | IllegalArgumentException e) {
            cookieFile.delete();
        }
    }
}

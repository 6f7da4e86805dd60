package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the campaign server of the in-app/campaign SDK (com.dorbevex), on 127.0.0.1 over
 * HTTPS with the themes server's certificate (ThemeServer). GET /campaigns answers the campaigns
 * of stubs/campaigns/campaigns.json with each relative inapp_content_url made absolute on this
 * server, GET /templates/NAME.html and /pages/NAME.html serve the files of stubs/campaigns,
 * POST /logs keeps the logs sent (logs()), and POST /devices/register names a device after its
 * user (registered()). The setting that points the SDK at it is the system property
 * campaigns.server.url.
 */
public final class CampaignServer {
    private static final File ROOT = new File("stubs/campaigns");
    private static final List<JSONObject> LOGS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    private static String baseUrl;

    private CampaignServer() {
    }

    /** Starts the server once (after ThemeServer, whose TLS context it shares); returns its URL. */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                ThemeServer.start();
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ThemeServer.ssl));
                server.createContext("/", CampaignServer::serve);
                server.start();
                baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
                System.setProperty("campaigns.server.url", baseUrl);
            } catch (IOException e) {
                throw new IllegalStateException("campaign server stand-in", e);
            }
        }
        return baseUrl;
    }

    /** The logs received so far, oldest first. */
    public static List<JSONObject> logs() {
        return LOGS;
    }

    /** Device ids registered so far, with the name each was given. */
    public static Map<String, String> registered() {
        return DEVICES;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.equals("/campaigns")) {
                JSONObject campaigns = new JSONObject(read(new File(ROOT, "campaigns.json"))
                        .replace("\"inapp_content_url\": \"", "\"inapp_content_url\": \"" + baseUrl));
                body = new JSONObject().put("campaigns", campaigns).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/(templates|pages)/[\\w-]+\\.html")) {
                File file = new File(ROOT, path.substring(1));
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                type = "text/html";
            } else if (path.equals("/logs") && "POST".equals(exchange.getRequestMethod())) {
                JSONArray logs = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getJSONArray("logs");
                for (int i = 0; i < logs.length(); i++) {
                    LOGS.add(logs.getJSONObject(i));
                }
                body = new JSONObject().put("success", true).put("received", logs.length()).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/devices/register") && "POST".equals(exchange.getRequestMethod())) {
                body = register(new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)))
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** A device id is named after its user ("device N" without one); no id is refused (error 3). */
    private static JSONObject register(JSONObject request) throws JSONException {
        String deviceId = request.optString("device_id", "");
        if (deviceId.isEmpty() || "null".equals(deviceId)) {
            return new JSONObject().put("success", false).put("errorId", 3).put("error_message", "No device id to register");
        }
        String user = request.optString("user", "");
        String name = user.isEmpty() ? "device " + (DEVICES.size() + 1) : user;
        DEVICES.put(deviceId, name);
        return new JSONObject().put("success", true)
                .put("result", new JSONObject().put("device", new JSONObject().put("id", deviceId).put("name", name)));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the multi-service backend, on 127.0.0.1 over HTTPS with the themes server's
 * certificate (ThemeServer). It answers the POSTs of MultiServiceClient ({"cmd": ...}) by
 * command; getTerminalConfig hands out the services of stubs/multiservice/config.json: those
 * under "public" to every SIM, all of them to a SIM of one of the "operators"; THEMES carries the
 * theme catalogue that ThemeServer serves. Other stand-ins may add commands with handle(). It also
 * serves the help's FAQ page, stubs/multiservice/faq.html, at /faq (FaqActivity). The
 * setting that points the code at it is the system property multiservice.server (host:port).
 */
public final class MultiServiceServer {
    private static final File CONFIG = new File("stubs/multiservice/config.json");
    private static final File FAQ = new File("stubs/multiservice/faq.html");
    private static final Map<String, Function<JSONObject, JSONObject>> COMMANDS = new ConcurrentHashMap<>();
    private static String address;

    private MultiServiceServer() {
    }

    /** Starts the server once (after ThemeServer, whose TLS context it shares); returns host:port. */
    public static synchronized String start() {
        if (address == null) {
            try {
                ThemeServer.start();
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ThemeServer.ssl));
                server.createContext("/", MultiServiceServer::serve);
                server.createContext("/faq", MultiServiceServer::faq);
                server.start();
                handle("getTerminalConfig", MultiServiceServer::terminalConfig);
                address = "127.0.0.1:" + server.getAddress().getPort();
                System.setProperty("multiservice.server", address);
            } catch (IOException e) {
                throw new IllegalStateException("multi-service server stand-in", e);
            }
        }
        return address;
    }

    /** Answers the command cmd with the handler, which is given the request's JSON. */
    public static void handle(String cmd, Function<JSONObject, JSONObject> handler) {
        COMMANDS.put(cmd, handler);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        int code = 200;
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Function<JSONObject, JSONObject> command = COMMANDS.get(request.optString("cmd"));
            if (command == null) {
                code = 400;
                body = new JSONObject().put("status", "KO").put("reason", "unknown command").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = command.apply(request).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            code = 400;
            body = ("{\"status\":\"KO\",\"reason\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void faq(HttpExchange exchange) throws IOException {
        byte[] body = Files.readAllBytes(FAQ.toPath());
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The services of the SIM cards named in simMccMnc (one string, or an array for several).
     */
    private static JSONObject terminalConfig(JSONObject request) {
        try {
            JSONObject config = new JSONObject(new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8));
            Set<String> sims = new HashSet<>();
            JSONArray array = request.optJSONArray("simMccMnc");
            if (array == null) {
                sims.add(request.optString("simMccMnc"));
            } else {
                for (int i = 0; i < array.length(); i++) {
                    sims.add(array.getString(i));
                }
            }
            boolean operatorSim = false;
            JSONArray operators = config.getJSONArray("operators");
            for (int i = 0; i < operators.length(); i++) {
                operatorSim |= sims.contains(operators.getString(i));
            }
            JSONArray activated = new JSONArray();
            JSONObject details = new JSONObject();
            JSONArray open = config.getJSONArray("public");
            for (int i = 0; i < open.length(); i++) {
                activated.put(open.getString(i));
            }
            if (operatorSim) {
                JSONObject services = config.getJSONObject("services");
                for (Iterator<String> it = services.keys(); it.hasNext(); ) {
                    String name = it.next();
                    activated.put(name);
                    details.put(name, services.getJSONObject(name));
                }
            }
            details.put("THEMES", new JSONObject(new String(readAll(
                    new URL(System.getProperty("themes.server.url") + "catalogue.json").openStream()), StandardCharsets.UTF_8)));
            JSONObject result = new JSONObject()
                    .put("ttl", config.getLong("ttl"))
                    .put("configTs", CONFIG.lastModified())
                    .put("activatedServices", activated)
                    .put("service", details);
            return new JSONObject().put("status", "OK").put("result", result);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("config", e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

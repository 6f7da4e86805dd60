package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the alias (second line) server, on 127.0.0.1 over HTTPS with the themes server's
 * certificate. It keeps its subscribers in memory: a mobile number is authenticated with a PIN
 * that the server "sends by SMS" (smsTo reads it, as the phone would receive it), a landline is
 * declared as alias with a code that the server "tells in a call" (callTo), and a validated alias
 * gets service numbers for its calls. Like the billing that it stands for, it answers unpaid
 * (NOT_SUBSCRIBED) for every number; only a test's own call to setPayment changes that. The
 * setting that points the code at it is the system property alias.server.url.
 */
public final class AliasServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Subscriber> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> PAYMENTS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Map<String, String> CALLS = new ConcurrentHashMap<>();
    private static String url;

    private AliasServer() {
    }

    /** One user's subscription as the server keeps it. */
    private static final class Subscriber {
        String number;
        String pin;
        int failedPins;
        boolean authenticated;
        String alias;
        String aliasCode;
        boolean aliasValidated;
    }

    /** Starts the server once (after ThemeServer, whose TLS context it shares); returns its URL. */
    public static synchronized String start() {
        if (url == null) {
            try {
                ThemeServer.start();
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ThemeServer.ssl));
                server.createContext("/", AliasServer::serve);
                server.start();
                url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
                System.setProperty("alias.server.url", url);
            } catch (IOException e) {
                throw new IllegalStateException("alias server stand-in", e);
            }
        }
        return url;
    }

    /** The last SMS that the server sent to the number, or null. */
    public static String smsTo(String number) {
        return SMS.get(number);
    }

    /** What the server said in its last call to the number, or null. */
    public static String callTo(String number) {
        return CALLS.get(number);
    }

    /** Only for a test: the payment state (a Payment name) of the number's subscription. */
    public static void setPayment(String number, String payment) {
        PAYMENTS.put(number, payment);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int code;
        JSONObject answer = new JSONObject();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = cookie != null && cookie.startsWith("session=") ? cookie.substring(8).split(";")[0] : null;
        Subscriber subscriber = session == null ? null : SESSIONS.get(session);
        try {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            if (route.equals("POST /auth/mobile")) {
                subscriber = new Subscriber();
                subscriber.number = request.getString("number");
                subscriber.pin = String.format("%04d", RANDOM.nextInt(10000));
                session = Long.toHexString(RANDOM.nextLong());
                SESSIONS.put(session, subscriber);
                SMS.put(subscriber.number, "Your second line code: " + subscriber.pin + "\n" + request.optString("appHash"));
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
                code = 200;
            } else if (subscriber == null) {
                code = 403;
            } else if (route.equals("POST /auth/pin")) {
                if (subscriber.failedPins >= 3) {
                    code = 400;
                    answer.put("reason", 1010);
                } else if (subscriber.pin.equals(request.getString("pin"))) {
                    subscriber.authenticated = true;
                    code = 200;
                    answer = status(subscriber);
                } else {
                    subscriber.failedPins++;
                    code = 400;
                    answer.put("reason", 1014);
                }
            } else if (!subscriber.authenticated) {
                code = 403;
            } else if (route.equals("GET /status")) {
                code = 200;
                answer = status(subscriber);
            } else if (route.equals("POST /alias")) {
                subscriber.alias = request.getString("aliasNumber");
                subscriber.aliasCode = String.format("%04d", RANDOM.nextInt(10000));
                subscriber.aliasValidated = false;
                CALLS.put(subscriber.alias, "Your second line code is " + subscriber.aliasCode);
                code = 200;
            } else if (route.equals("POST /alias/validate")) {
                boolean right = request.getString("aliasNumber").equals(subscriber.alias)
                        && request.getString("code").equals(subscriber.aliasCode);
                subscriber.aliasValidated = right;
                code = right ? 200 : 400;
                answer.put(right ? "aliasNumber" : "reason", right ? subscriber.alias : (Object) 1014);
            } else if (route.equals("DELETE /alias")) {
                subscriber.alias = null;
                subscriber.aliasValidated = false;
                code = 200;
            } else if (route.equals("POST /call")) {
                if (!subscriber.aliasValidated || !request.getString("aliasNumber").equals(subscriber.alias)) {
                    code = 400;
                    answer.put("reason", 1017);
                } else if (!isActive(subscriber.number)) {
                    code = 403;
                } else {
                    code = 200;
                    answer.put("serviceNumber", "+3389" + String.format("%07d", RANDOM.nextInt(10000000)));
                }
            } else if (route.equals("POST /token")) {
                code = 200;
            } else {
                code = 404;
            }
        } catch (JSONException e) {
            code = 400;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isActive(String number) {
        String payment = PAYMENTS.getOrDefault(number, "NOT_SUBSCRIBED");
        return payment.equals("ACTIVE") || payment.equals("IN_TRY");
    }

    /** The OTP status of the subscriber: its payment state and its alias, once validated. */
    private static JSONObject status(Subscriber subscriber) throws JSONException {
        JSONObject otp = new JSONObject().put("payment", PAYMENTS.getOrDefault(subscriber.number, "NOT_SUBSCRIBED"));
        if (subscriber.aliasValidated) {
            otp.put("aliasNumber", subscriber.alias).put("aliasAssociationCreator", "user").put("aliasAssociationValidated", true);
        }
        return new JSONObject().put("otp", otp);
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

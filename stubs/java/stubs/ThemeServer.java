package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the themes download server, on 127.0.0.1 over HTTPS (ThemeDownloadTask opens an
 * HttpsURLConnection). It serves stubs/themes: GET /themes/ID.zip zips the theme folder ID,
 * GET /themes/ID.png is the theme's thumbnail, and GET /catalogue.json is
 * stubs/themes/catalogue.json with each relative baseUrl made absolute on this server (the theme
 * list that the multi-service configuration hands to ThemeServiceConfig). Its certificate is made
 * at start with the JDK's keytool, and the process trusts it, as a phone trusts the real server's.
 */
public final class ThemeServer {
    private static final File ROOT = new File("stubs");
    private static String baseUrl;
    /** The server's TLS context, which the other HTTPS stand-ins share (one certificate, one trust). */
    static SSLContext ssl;

    private ThemeServer() {
    }

    /** Starts the server once; returns its base URL (the setting that the catalogue carries). */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                ssl = sslContext();
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", ThemeServer::handle);
                server.start();
                HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
                baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
                System.setProperty("themes.server.url", baseUrl);
            } catch (Exception e) {
                throw new IllegalStateException("themes server stand-in", e);
            }
        }
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/catalogue.json")) {
            String json = new String(Files.readAllBytes(new File(ROOT, "themes/catalogue.json").toPath()), StandardCharsets.UTF_8);
            body = json.replace("\"baseUrl\": \"", "\"baseUrl\": \"" + baseUrl).getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/themes/\\d+\\.zip")) {
            File dir = new File(ROOT, path.substring(1, path.length() - 4));
            body = dir.isDirectory() ? zip(dir) : null;
        } else if (path.matches("/themes/\\d+\\.png")) {
            File file = new File(ROOT, path.substring(1));
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry("res/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static SSLContext sslContext() throws Exception {
        File store = File.createTempFile("themes-server", ".p12");
        store.delete();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", "stubpass", "-keypass", "stubpass", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "stubpass".toCharArray());
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "stubpass".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ssl;
    }
}

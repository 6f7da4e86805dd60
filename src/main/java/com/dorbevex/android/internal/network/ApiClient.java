/*
 * Makes blocking HTTP calls: each path is resolved against the configured base, a connection is
 * opened with 25-second connect and read timeouts, and get or post send an optional JSON body and
 * parse the reply as one JSON object. download writes any URL's reply to a file. A non-2xx status
 * or a reply that is not JSON surfaces as an IOException, and each connection is disconnected when
 * its call ends.
 */
package com.dorbevex.android.internal.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP exchanges with the campaign server, whose address is the setting "campaigns.server.url"
 * (a system property). Without it every call fails with an IOException.
 */
public final class ApiClient {

    private static final int TIMEOUT_MILLIS = 25000;

    private ApiClient() {
    }

    public static String baseUrl() throws IOException {
        String url = System.getProperty("campaigns.server.url");
        if (url == null || url.isEmpty()) {
            throw new IOException("No campaign server set (campaigns.server.url)");
        }
        // The trailing slash keeps the base's last segment: with a base ending in api and the path
        // v1/c, resolution would replace api, but with api/ it appends, giving api/v1/c.
        return url.endsWith("/") ? url : url + "/";
    }

    /** An absolute URL, or a path resolved against the server. */
    public static URL resolve(String url) throws IOException {
        // An absolute url ignores the base and a relative one is joined to it; a missing base
        // throws before either happens.
        return new URL(new URL(baseUrl()), url);
    }

    public static JSONObject get(String path) throws IOException {
        return exchange(path, null);
    }

    public static JSONObject post(String path, JSONObject body) throws IOException {
        return exchange(path, body);
    }

    /** Saves what the URL answers into the file. */
    public static void download(String url, File file) throws IOException {
        HttpURLConnection connection = open(resolve(url));
        // The whole reply is read into memory before the file is opened, so a failed read leaves
        // the file untouched.
        try (InputStream in = connection.getInputStream()) {
            byte[] data = read(in);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static JSONObject exchange(String path, JSONObject body) throws IOException {
        HttpURLConnection connection = open(resolve(path));
        try {
            if (body != null) {
                // Only a body switches the request to POST; without one the connection keeps its
                // default GET.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Integer division keeps only 200 to 299: 204 / 100 is 2 and passes, while 304 / 100
            // is 3 and fails.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(read(in), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException("Invalid answer from " + path, e);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}

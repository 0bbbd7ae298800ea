// Stand-in on this machine for the device-data SDK's servers (the configuration CDN and the event
// API), which can't be had here. It listens on the loopback address and records every request.
//  - GET /mob/v3/{site}/prop.json: the configuration it holds for the site (configurations), gzipped
//    and in Base64 as the SDK reads it; 404 for a site it does not hold.
//  - Any other path takes an event, posted as JSON or sent as a GET's query: the x-forter-siteid
//    header must name a site it holds (else 403); the event must carry its type and mobileUID, and an
//    encoded one ("enc") data that decodes to an event and the signature of the site and the data's
//    length (else 400). Kept in events, answered 200.
//  - busyRequests: that many next requests get 503, as a busy server answers.
// ConfigFetcher.configHost and the configuration's BASE_API_URL / ERROR_REPORTING_API_URL point the
// code at it.
package com.forter.mobile.fortersdk.server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class LocalServer implements AutoCloseable {
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    public static final class Response {
        public final int status;
        public final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final Pattern CONFIG_PATH = Pattern.compile("/mob/v3/([^/]+)/prop\\.json");

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Site id to the configuration (the JSON array of feature sections) served for it. */
    public final Map<String, String> configurations = new ConcurrentHashMap<>();
    /** The events taken, decoded, in arrival order. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** That many next requests are answered 503. */
    public final AtomicInteger busyRequests = new AtomicInteger();
    private final HttpServer server;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body.toString("UTF-8"));
                requests.add(request);
                Response response;
                try {
                    response = answer(request);
                } catch (Exception e) {
                    // A body or query that is no event, or data that does not decode.
                    response = new Response(400, "bad event: " + e);
                }
                byte[] out = response.body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(response.status, out.length == 0 ? -1 : out.length);
                if (out.length > 0) {
                    try (OutputStream os = exchange.getResponseBody()) {
                        os.write(out);
                    }
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private Response answer(Request request) throws Exception {
        if (busyRequests.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return new Response(503, "busy");
        }
        Matcher config = CONFIG_PATH.matcher(request.path);
        if (config.matches()) {
            String configuration = configurations.get(config.group(1));
            return configuration == null ? new Response(404, "no such site") : new Response(200, encode(configuration));
        }
        String site = request.header("x-forter-siteid");
        if (site == null || !configurations.containsKey(site)) {
            return new Response(403, "unknown site: " + site);
        }
        JSONObject event = "GET".equals(request.method) ? fromQuery(request.query) : new JSONObject(request.body);
        if ("enc".equals(event.optString("type"))) {
            String data = event.optString("data");
            if (!sha256(site + data.length()).equals(event.optString("signature"))) {
                return new Response(400, "bad signature");
            }
            event = new JSONObject(decode(data)).put("mobileUID", event.optString("mobileUID"));
        }
        if (event.optString("type").isEmpty() || event.optString("mobileUID").isEmpty()) {
            return new Response(400, "an event needs its type and mobileUID");
        }
        events.add(event);
        return new Response(200, new JSONObject().put("received", event.getString("type")).toString());
    }

    private static JSONObject fromQuery(String query) throws Exception {
        JSONObject json = new JSONObject();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                json.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return json;
    }

    private static String encode(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static String decode(String data) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            return new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** "http://host:port" of this server. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

/*
 * Stand-in for the project's own back ends (NGS, rewards and cross-promotion, referral, talvonix, the tellalin ad server,
 * zapr's sync and settings server): one small HTTP server on 127.0.0.1, started in-process by a test or the host example
 * on a free port. Each part registers its routes (see the *Routes classes beside this file); a route answers from the
 * request and the part's own state.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static HttpServer server;
    private static String baseUrl;
    private static final Map<String, Handler> routes = new LinkedHashMap<>();
    private static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private StubServer() {
    }

    /** Starts the server once, on a free port of 127.0.0.1; returns its base address, e.g. http://127.0.0.1:40123 */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StubServer::dispatch);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    /** Registers a handler for every path that starts with pathPrefix; the longest prefix wins. */
    public static synchronized void route(String pathPrefix, Handler handler) {
        routes.put(pathPrefix, handler);
    }

    /** The requests received so far, oldest first. */
    public static List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            requests.add(request);
            Handler handler = null;
            String best = null;
            synchronized (StubServer.class) {
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    if (request.path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                        best = e.getKey();
                        handler = e.getValue();
                    }
                }
            }
            response = handler == null ? Response.text(404, "no route for " + request.path) : handler.handle(request);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.code, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        /** Header names in lower case. */
        public final Map<String, String> headers = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = "gzip".equalsIgnoreCase(headers.get("content-encoding"))
                    ? new java.util.zip.GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
            }
            body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }

        /** The query parameters and, for a form body, its fields. */
        public Map<String, String> params() {
            Map<String, String> params = new HashMap<>();
            parse(query, params);
            String type = headers.get("content-type");
            if (type != null && type.contains("application/x-www-form-urlencoded")) {
                parse(body, params);
            }
            return params;
        }

        /** The body as a JSON object. */
        public JSONObject json() throws JSONException {
            return new JSONObject(body.isEmpty() ? "{}" : body);
        }

        private static void parse(String encoded, Map<String, String> into) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException ignored) {
                }
            }
        }
    }

    public static final class Response {
        final int code;
        final String contentType;
        final byte[] body;

        private Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int code, Object json) {
            return new Response(code, "application/json", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int code, String text) {
            return new Response(code, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(int code, String contentType, byte[] body) {
            return new Response(code, contentType, body);
        }
    }
}

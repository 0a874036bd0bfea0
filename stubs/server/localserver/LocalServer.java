/*
 * Stand-in for the app's back end (account API, face-verification gateway, object storage, H5 pages):
 * a small HTTP server on this machine. Each area registers its routes (AppApi, GatewayApi).
 * Users and sessions live in memory. Start: see the README; tests start it in-process with ensureStarted().
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class LocalServer {

    /** One request: its query and form parameters merged, the raw body, and the cookie session. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;
        public Map<String, Object> session;

        public String param(String name) {
            return params.get(name);
        }
    }

    public static class Response {
        public int status = 200;
        public String type;
        public byte[] body;

        public static Response of(int status, String type, byte[] body) {
            Response r = new Response();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }

        public static Response json(String json) {
            return of(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String html) {
            return of(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static LocalServer running;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private HttpServer server;
    public final String baseUrl;

    public LocalServer(int port) {
        baseUrl = "http://127.0.0.1:" + port;
        AppApi.register(this);
        ScreensApi.register(this);
        GatewayApi.register(this);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** A path ending in "/*" matches every path below it. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void start() {
        server.start();
        log("listening on " + baseUrl);
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    /** The server the app's setting (system property cdr.server) points at, started once per process. */
    public static synchronized LocalServer ensureStarted() {
        if (running == null) {
            running = new LocalServer(URI.create(System.getProperty("cdr.server", "http://127.0.0.1:18080")).getPort());
            running.start();
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        Thread.currentThread().join();
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        for (String p = path; h == null && p.lastIndexOf('/') >= 0; ) {
            p = p.substring(0, p.lastIndexOf('/'));
            h = routes.get(p + "/*");
        }
        return h;
    }

    private void serve(HttpExchange ex) throws IOException {
        Response res;
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
            req.body = readAll(ex.getRequestBody());
            parse(ex.getRequestURI().getRawQuery(), req.params);
            String type = req.headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            String sid = sessionId(req.headers.get("cookie"));
            req.session = sid == null ? null : sessions.get(sid);
            boolean fresh = req.session == null;
            if (fresh) {
                req.session = new ConcurrentHashMap<>();
            }
            Handler h = find(req.path);
            res = h == null ? Response.of(404, "text/plain", ("no route " + req.path).getBytes()) : h.handle(req);
            // a new session is handed out only when the request kept something in it, so a parallel
            // request that needs none (the public key, say) does not replace the client's cookie
            if (fresh && !req.session.isEmpty()) {
                sid = UUID.randomUUID().toString();
                sessions.put(sid, req.session);
                ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
            }
        } catch (Exception e) {
            log("error: " + e);
            res = Response.of(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (res.type != null) {
            ex.getResponseHeaders().add("Content-Type", res.type);
        }
        byte[] body = res.body == null ? new byte[0] : res.body;
        ex.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sessionId(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith("SID=")) {
                    return p.substring(4);
                }
            }
        }
        return null;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}

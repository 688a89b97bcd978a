/*
 * Stands in for the app's own REST backend (the core and dash APIs behind fi.dgsc.rest.base_url and
 * fi.dgsc.dash_url), for the OpenWeatherMap API (/data/2.5/*) and for the Firebase Realtime Database
 * feed tree that the backend writes (served read-only at /firebase/<path>.json). Everything is kept
 * in memory; data the app cannot write comes from seed.json next to this file, the images of its default
 * pictures from pics/ beside it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts the replacement backend: {@code java backend.BackendServer [port]} or {@link #start(int)}. */
public final class BackendServer {

    static final Gson GSON = new GsonBuilder().create();

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        log("listening on " + server.db.base);
    }

    /** Port 0 binds an ephemeral port; {@link #port()} tells which. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    final Store db;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        db = new Store(loadSeed(), "http://localhost:" + http.getAddress().getPort());
        for (JsonElement pic : db.seed.getAsJsonArray("profilePics")) {
            try (InputStream in = open("pics/" + pic.getAsString())) { db.pictures.put(pic.getAsString(), in.readAllBytes()); }
        }
        new AccountRoutes(this);
        new CourseRoutes(this);
        new GameRoutes(this);
        new SocialRoutes(this);
        new StatsRoutes(this);
        new ShopRoutes(this);
        routes.sort(Comparator.comparingInt(r -> r.wildcards));
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The restore link last "mailed" to this address (the server logs it instead of mailing). */
    public String restoreMail(String email) {
        synchronized (db) {
            return db.mail.get(email);
        }
    }

    /** The token of that link, its last path segment. */
    public String restoreToken(String email) {
        String link = restoreMail(email);
        return link == null ? null : link.substring(link.lastIndexOf('/') + 1);
    }

    interface Handler {
        Object run(Req r) throws Exception;
    }

    /** Registers a route; a path segment written as {} matches any value (Req.arg). */
    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path.split("/", -1), handler));
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final int wildcards;

        Route(String method, String[] parts, Handler handler) {
            this.method = method;
            this.parts = parts;
            this.handler = handler;
            int n = 0;
            for (String p : parts) if (p.equals("{}")) n++;
            this.wildcards = n;
        }

        List<String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != parts.length) return null;
            List<String> args = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("{}")) args.add(path[i]);
                else if (!parts[i].equals(path[i])) return null;
            }
            return args;
        }
    }

    /** Thrown by handlers to answer with a status (and an optional JSON body). */
    static final class Http extends RuntimeException {
        final int status;
        final Object body;

        Http(int status, Object body) {
            super("HTTP " + status, null, false, false);
            this.status = status;
            this.body = body;
        }

        Http(int status) {
            this(status, o("status", status));
        }
    }

    /** A handler result with a status other than 200 (a null body sends none). */
    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange x) {
        try (x) {
            int status = 200;
            Object out;
            Req r = new Req(this, x);
            try {
                synchronized (db) {
                    out = dispatch(r);
                }
            } catch (Http e) {
                status = e.status;
                out = e.body;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = o("error", String.valueOf(e));
            }
            if (out instanceof Reply) {
                status = ((Reply) out).status;
                out = ((Reply) out).body;
            }
            log(r.method + " " + x.getRequestURI() + " -> " + (out == null && status == 200 ? 204 : status));
            if (out == null) {
                x.sendResponseHeaders(status == 200 ? 204 : status, -1);
                return;
            }
            byte[] bytes;
            if (out instanceof byte[]) {
                bytes = (byte[]) out;
            } else {
                bytes = (out instanceof String && r.rawText ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
                x.getResponseHeaders().set("Content-Type", r.rawText ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            }
            x.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = x.getResponseBody()) {
                os.write(bytes);
            }
        } catch (IOException e) {
            log("I/O failure: " + e);
        }
    }

    private Object dispatch(Req r) throws Exception {
        if (r.method.equals("GET") && r.path.startsWith("/firebase/")) return db.feedRead(r);
        String[] path = r.path.split("/", -1);
        for (Route route : routes) {
            List<String> args = route.match(r.method, path);
            if (args != null) {
                r.args = args;
                return route.handler.run(r);
            }
        }
        throw new Http(404);
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(open("seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** A file beside this class on the class path, else beside seed.json (the backend.seed property names it). */
    private static InputStream open(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(name);
        return in != null ? in : Files.newInputStream(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")).resolveSibling(name));
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---- JSON helpers ----

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(item instanceof JsonElement ? (JsonElement) item : GSON.toJsonTree(item));
        return a;
    }

    static JsonElement get(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e == null ? null : e.getAsString();
    }

    static Integer i(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e == null ? null : e.getAsInt();
    }

    static int i(JsonObject o, String k, int fallback) {
        Integer v = i(o, k);
        return v == null ? fallback : v;
    }

    static double d(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e == null ? 0 : e.getAsDouble();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e != null && e.getAsBoolean();
    }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = get(o, k);
        if (e != null) for (JsonElement item : e.getAsJsonArray()) list.add(item.getAsJsonObject());
        return list;
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> list = new ArrayList<>();
        JsonElement e = get(o, k);
        if (e != null) for (JsonElement item : e.getAsJsonArray()) list.add(item.getAsInt());
        return list;
    }

    /** The items of one 1-based page, with the paging headers the app reads. */
    static <T> List<T> page(Req r, List<T> all, Integer page, Integer limit) {
        int p = page == null || page < 1 ? 1 : page, l = limit == null || limit < 1 ? Math.max(all.size(), 1) : limit;
        int pages = (all.size() + l - 1) / l;
        r.header("pagination_length_total", pages);
        if (p < pages) {
            r.header("pagination_next_page", p + 1);
            r.header("pagination_next_limit", l);
        }
        if (p > 1) {
            r.header("pagination_previous_page", p - 1);
            r.header("pagination_previous_limit", l);
        }
        return all.subList(Math.min(all.size(), (p - 1) * l), Math.min(all.size(), p * l));
    }

    // ---- time ----

    static String now() {
        return iso(Instant.now());
    }

    static String iso(Instant t) {
        return t == null ? null : t.truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** Reads ISO with or without offset (no offset = UTC), RFC 1123, or epoch milliseconds. */
    static Instant time(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (RuntimeException e) {
            try {
                return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC);
            } catch (RuntimeException e2) {
                try {
                    return ZonedDateTime.parse(s, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
                } catch (RuntimeException e3) {
                    return Instant.ofEpochMilli(Long.parseLong(s.trim()));
                }
            }
        }
    }

    // ---- tokens ----

    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();

    /** An unsigned JWT (alg "none", empty signature part). */
    static String jwt(JsonObject claims) {
        return B64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + B64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8)) + ".";
    }

    static JsonObject claims(String token) {
        try {
            String[] parts = token.split("\\.");
            return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One request: its query, form and JSON body, path arguments and the caller's identity. */
    static final class Req {
        final BackendServer server;
        final HttpExchange x;
        final String method;
        final String path;
        final byte[] body;
        final Map<String, List<String>> query;
        final Map<String, List<String>> form;
        List<String> args;
        boolean rawText;

        Req(BackendServer server, HttpExchange x) throws IOException {
            this.server = server;
            this.x = x;
            this.method = x.getRequestMethod();
            this.path = x.getRequestURI().getPath();
            this.body = x.getRequestBody().readAllBytes();
            this.query = params(x.getRequestURI().getRawQuery());
            String type = x.getRequestHeaders().getFirst("Content-Type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? params(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
        }

        private static Map<String, List<String>> params(String raw) {
            Map<String, List<String>> map = new HashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                map.computeIfAbsent(k, key -> new ArrayList<>()).add(v);
            }
            return map;
        }

        String q(String k) {
            List<String> v = query.get(k);
            return v == null ? null : v.get(0);
        }

        Integer qi(String k) {
            String v = q(k);
            return v == null ? null : Integer.valueOf(v);
        }

        List<String> qs(String k) {
            return query.getOrDefault(k, new ArrayList<>());
        }

        String f(String k) {
            List<String> v = form.get(k);
            return v == null ? null : v.get(0);
        }

        Integer fi(String k) {
            String v = f(k);
            return v == null || v.isEmpty() ? null : Integer.valueOf(v);
        }

        List<String> fs(String k) {
            return form.getOrDefault(k, new ArrayList<>());
        }

        JsonElement json() {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw new Http(400);
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new Http(400);
            return e.getAsJsonObject();
        }

        String arg(int n) {
            return args.get(n);
        }

        int argi(int n) {
            try {
                return Integer.parseInt(args.get(n));
            } catch (NumberFormatException e) {
                throw new Http(404);
            }
        }

        String requestHeader(String k) {
            return x.getRequestHeaders().getFirst(k);
        }

        void header(String k, Object v) {
            x.getResponseHeaders().set(k, String.valueOf(v));
        }

        /** The bearer's user id, or null without a bearer; a bad or expired bearer answers 401. */
        Integer user() {
            String auth = requestHeader("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) return null;
            JsonObject c = claims(auth.substring(7).trim());
            Store db = server.db;
            if (c == null || !"upsiapp".equals(s(c, "iss")) || get(c, "exp") == null
                    || c.get("exp").getAsLong() <= Instant.now().getEpochSecond()
                    || get(c, "sid") == null || get(c, "sub") == null
                    || !c.get("sub").getAsString().equals(String.valueOf(db.sessions.get(s(c, "sid"))))) {
                throw new Http(401);
            }
            return db.sessions.get(s(c, "sid"));
        }

        /** The bearer's user id; 401 without one. */
        int uid() {
            Integer u = user();
            if (u == null) throw new Http(401);
            return u;
        }
    }

    static final JsonElement NULL = JsonNull.INSTANCE;
}

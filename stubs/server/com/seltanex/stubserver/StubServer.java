// Stand-in for the app's backend server, for local runs and tests. Not the real backend:
// a small in-memory implementation of the REST endpoints the app's jobs call.
package com.seltanex.stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP front of the stand-in server. Binds 127.0.0.1; turns query strings, url-encoded forms,
 * multipart bodies and JSON bodies into one nested JSON object (bracket keys such as
 * {@code moment[lnglat][lat]} nest, {@code ids[]} become arrays); reads the caller from
 * {@code Authorization: Token token=<token>}; honours {@code _method} on POST; routes
 * "METHOD a/{var}/b" patterns to {@link Api}. Errors: {"error_code": n, "code": n, "error": msg}.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] CRLF2 = {'\r', '\n', '\r', '\n'};
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final String baseUrl;
    interface Handler { Object handle(Req r); }
    private record Route(String method, String[] segs, boolean auth, Handler h) {}
    record Resp(int status, JsonElement body) {}
    record FilePart(String field, String filename, int size) {}

    @SuppressWarnings("serial")
    static final class ApiError extends RuntimeException {
        final int status, code;
        ApiError(int status, int code, String msg) { super(msg); this.status = status; this.code = code; }
        ApiError(int status, String msg) { this(status, status, msg); }
    }

    /** One parsed request: path variables, merged parameters, uploaded files, caller. */
    static final class Req {
        String method, path, token;
        Long userId;
        final Map<String, String> vars = new LinkedHashMap<>();
        final JsonObject params = new JsonObject();
        final List<FilePart> files = new ArrayList<>();
        String var(String name) { return vars.get(name); }
        long uid() { return userId; }
        String str(String... path) { return Api.text(get(path)); }

        JsonElement get(String... path) {
            JsonElement e = params;
            for (String k : path) e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
            return e == null || e.isJsonNull() ? null : e;
        }

        JsonObject obj(String... path) {
            JsonElement e = get(path);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        new Api(store, baseUrl).register(this);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return baseUrl; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    /** Registers "METHOD a/{x}/b"; with auth, requests without a known token get 401. */
    void route(String method, String pattern, boolean auth, Handler h) { routes.add(new Route(method, pattern.split("/"), auth, h)); }
    static Resp error(int status, int code, String msg) { return new Resp(status, Api.o("error_code", code, "code", code, "error", msg)); }

    private void handle(HttpExchange ex) {
        Resp resp;
        try {
            if (storage(ex)) return;
            Req r = parse(ex);
            synchronized (store) { resp = dispatch(r); }
        } catch (ApiError e) {
            resp = error(e.status, e.code, e.getMessage());
        } catch (IOException | RuntimeException e) {
            int status = e instanceof IOException ? 400 : 500;
            resp = error(status, status, "request failed: " + e);
        }
        try {
            if (resp.body == null) {
                ex.sendResponseHeaders(resp.status, -1);
            } else {
                byte[] bytes = GSON.toJson(resp.body).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(resp.status, bytes.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
            }
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private Resp dispatch(Req r) {
        String[] segs = r.path.split("/");
        boolean pathMatched = false;
        for (Route rt : routes) {
            Map<String, String> vars = match(rt.segs, segs);
            if (vars == null) continue;
            pathMatched = true;
            if (!rt.method.equals(r.method)) continue;
            if (rt.auth && r.userId == null) return error(401, 401, r.token == null ? "authentication required" : "invalid or expired token");
            r.vars.putAll(vars);
            Object out = rt.h.handle(r);
            return out instanceof Resp rp ? rp : new Resp(200, out instanceof JsonElement je ? je : new JsonObject());
        }
        return pathMatched ? error(405, 405, "method " + r.method + " not allowed on /" + r.path) : error(404, 404, "no such endpoint: " + r.method + " /" + r.path);
    }

    private static Map<String, String> match(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) return null;
        Map<String, String> vars = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{") && !segs[i].isEmpty()) vars.put(pattern[i].substring(1, pattern[i].length() - 1), segs[i]);
            else if (!pattern[i].equals(segs[i])) return null;
        }
        return vars;
    }

    // ------------------------------------------------------------------ storage

    /**
     * The storage endpoint named by the upload token (bucket "local"): PUT [/][local/]pictures|videos|audios/...
     * keeps the body under that name; GET serves it back (a query such as ?w=720 is ignored), and the
     * materials' files (GET materials/...). The OSS
     * client sends "//name" to an IP endpoint, so the raw request target is read, not the parsed path.
     */
    private boolean storage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().toString().replaceAll("[?#].*$|^/+", "").replaceFirst("^local/", ""), method = ex.getRequestMethod();
        if (!(name.matches("(pictures|videos|audios)/.+") || name.matches("materials/.+\\..+") && method.equals("GET")) || !Set.of("PUT", "GET").contains(method)) return false;
        try (ex) {
            if (method.equals("PUT")) {
                byte[] b = ex.getRequestBody().readAllBytes();
                synchronized (store) { store.files.put(name, b); }
                // The ETag is the hex Arrays.hashCode of the body, not the MD5 of the content that
                // OSS gives for a simple upload, so a client that checks the ETag against its own
                // MD5 will not get a match here.
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(b)) + "\"");
                ex.sendResponseHeaders(200, -1);
            } else {
                byte[] b;
                synchronized (store) { b = store.files.get(name); }
                // A missing object gets a bare 404 with no body, whereas OSS answers with an XML
                // NoSuchKey error document.
                if (b == null) { ex.sendResponseHeaders(404, -1); return true; }
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ request parsing

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = URLDecoder.decode(ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", ""), StandardCharsets.UTF_8);
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), text = new String(body, StandardCharsets.UTF_8);
        if (ctype.toLowerCase(Locale.ROOT).startsWith("multipart/") && body.length > 0) {
            String boundary = headerParam(ctype, "boundary");
            if (boundary == null) throw new ApiError(400, "multipart body without boundary");
            parseMultipart(body, boundary, r);
        } else if (ctype.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(text, r.params);
        } else if (!text.isBlank()) {
            mergeJson(text, r.params);
        }
        JsonObject query = new JsonObject();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
        query.entrySet().forEach(e -> { if (!r.params.has(e.getKey())) r.params.add(e.getKey(), e.getValue()); });
        if ("POST".equals(r.method) && r.str("_method") != null) r.method = r.str("_method").toUpperCase(Locale.ROOT);
        r.token = tokenFrom(ex.getRequestHeaders().getFirst("Authorization"));
        if (r.token != null) r.userId = store.tokens.get(r.token);
        return r;
    }

    /** Accepts "Token token=abc", "Token token=\"abc\"", "Bearer abc" and a bare token. */
    static String tokenFrom(String header) {
        if (header == null || header.isBlank()) return null;
        String h = header.trim();
        int i = h.indexOf("token=");
        h = i >= 0 ? h.substring(i + 6).split(",")[0] : h.contains(" ") ? h.substring(h.indexOf(' ') + 1) : h;
        h = h.replace("\"", "").trim();
        return h.isEmpty() ? null : h;
    }

    private static void mergeJson(String text, JsonObject into) {
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
            // a String @Body passes the Gson converter as a JSON string literal holding JSON
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) e = JsonParser.parseString(e.getAsString());
        } catch (RuntimeException bad) {
            throw new ApiError(400, "body is not valid JSON");
        }
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(m -> into.add(m.getKey(), m.getValue()));
        else into.add("_body", e);
    }

    private static void parseUrlEncoded(String raw, JsonObject into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            putField(into, URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** "a[b][c]" -> {"a":{"b":{"c":v}}}; "a[b][]" appends to an array; "a[b[c]]" nests the same way. */
    static void putField(JsonObject root, String key, String value) {
        boolean array = key.endsWith("[]");
        String[] parts = Arrays.stream((array ? key.substring(0, key.length() - 2) : key).split("[\\[\\]]+")).filter(p -> !p.isEmpty()).toArray(String[]::new);
        if (parts.length == 0) return;
        JsonObject cur = root;
        for (int i = 0; i < parts.length - 1; i++) {
            if (cur.get(parts[i]) == null || !cur.get(parts[i]).isJsonObject()) cur.add(parts[i], new JsonObject());
            cur = cur.getAsJsonObject(parts[i]);
        }
        String last = parts[parts.length - 1];
        if (!array) {
            cur.addProperty(last, value);
            return;
        }
        if (cur.get(last) == null || !cur.get(last).isJsonArray()) cur.add(last, new JsonArray());
        cur.getAsJsonArray(last).add(value);
    }

    private static String headerParam(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.regionMatches(true, 0, name + "=", 0, name.length() + 1)) return p.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r') start += 2;
            int next = indexOf(body, delim, start), hdrEnd = indexOf(body, CRLF2, start);
            if (next < 0) break;
            int end = next >= 2 && body[next - 2] == '\r' ? next - 2 : next, from = hdrEnd + CRLF2.length;
            String name = null, filename = null;
            for (String line : hdrEnd < 0 ? new String[0] : new String(body, start, hdrEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                }
            }
            if (name != null && from <= end && filename != null) r.files.add(new FilePart(name, filename, end - from));
            else if (name != null && from <= end) putField(r.params, name, unquote(new String(body, from, end - from, StandardCharsets.UTF_8)));
            pos = next;
        }
    }

    /** String parts that went through a Gson converter arrive as JSON literals ("\"Anna\""). */
    private static String unquote(String v) {
        if (v.length() < 2 || !v.startsWith("\"") || !v.endsWith("\"")) return v;
        try {
            return JsonParser.parseString(v).getAsString();
        } catch (RuntimeException ignored) {
            return v;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}

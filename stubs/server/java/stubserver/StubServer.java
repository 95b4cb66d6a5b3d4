/*
 * Stand-in server for the outside web services the app calls, which cannot be reached here:
 * the movie database web API (api.themoviedb.org, v3 JSON shapes) and the tracking service web
 * API (api.trakt.tv, v2 JSON shapes). It is used by the app's tests and by the start command.
 *
 * Requests come in as http://127.0.0.1:PORT/HOST/PATH?QUERY, e.g.
 *   /api.themoviedb.org/3/movie/popular?api_key=x&page=2
 * and are routed on HOST to a Site, then on PATH inside that site. Every reply is computed from
 * the small catalogue in the data directory (see Catalog) and from the request; the tracking
 * service's per-user lists are kept in memory for the life of the server.
 *
 * To add another outside service, write a Site and register it under its host in the constructor.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One outside service, answering requests for its host. */
    interface Site {
        /** Returns the reply, or null when the path is not routed (answered with a 404). */
        Reply handle(Request req) throws Exception;
    }

    /** An incoming request, with the host taken off the front of the path. */
    static final class Request {
        final String method;
        final String host;
        /** Decoded path segments after the host, without empty ones. */
        final List<String> path;
        final Map<String, String> query;
        final Map<String, List<String>> headers;
        final String body;

        Request(String method, String host, List<String> path, Map<String, String> query,
                Map<String, List<String>> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        boolean is(String method, String... segments) {
            if (!this.method.equals(method) || path.size() != segments.length) return false;
            for (int i = 0; i < segments.length; i++) {
                if (!segments[i].equals("*") && !segments[i].equals(path.get(i))) return false;
            }
            return true;
        }

        String seg(int i) { return i < path.size() ? path.get(i) : null; }

        String param(String name) { return query.get(name); }

        String param(String name, String dflt) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? dflt : v;
        }

        int intParam(String name, int dflt) {
            try {
                return Integer.parseInt(param(name, String.valueOf(dflt)).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        String header(String name) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                if (h.getKey() != null && h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) {
                    return h.getValue().get(0);
                }
            }
            return null;
        }
    }

    /** A JSON reply, or with a byte[] body a raw one. */
    static final class Reply {
        final int status;
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(Object body) { return new Reply(200, body); }

        Reply header(String name, Object value) {
            headers.put(name, String.valueOf(value));
            return this;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Site> sites = new LinkedHashMap<>();
    private volatile boolean log;

    private StubServer(int port, File dataDir) throws IOException {
        Catalog catalog = new Catalog(dataDir);
        sites.put("api.themoviedb.org", new TmdbSite(catalog));
        sites.put("api.trakt.tv", new TraktSite(catalog));
        sites.put("media.stub", new MediaSite());
        sites.putAll(SeriesNineSite.hosts(catalog));
        sites.put(MoviesJoySite.HOST, new MoviesJoySite(catalog));
        SubtitleData subtitles = new SubtitleData(catalog, dataDir);
        sites.put(SubsceneSite.HOST, new SubsceneSite(subtitles));
        sites.putAll(OpenSubtitlesSite.hosts(subtitles));
        sites.put(UploadSite.HOST, new UploadSite());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one) with data from {@link #dataDir()}. */
    public static StubServer start(int port) throws IOException {
        return start(port, dataDir());
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer s = new StubServer(port, dataDir);
        s.http.start();
        return s;
    }

    /** System property stubs.data, else stubs/server/data under the working directory. */
    static File dataDir() {
        return new File(System.getProperty("stubs.data", "stubs/server/data"));
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        s.log = true;
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port()
                + "/ (data: " + dataDir().getAbsolutePath() + ", hosts: " + s.sites.keySet() + ")");
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = parse(ex);
            Site site = sites.get(req.host);
            reply = site == null ? null : site.handle(req);
            if (reply == null) {
                reply = site instanceof TmdbSite ? TmdbSite.notFound()
                        : new Reply(404, Catalog.obj("error", "not found", "host", req.host, "path", "/" + String.join("/", req.path)));
            }
            if (log) System.out.println(req.method + " " + ex.getRequestURI() + " -> " + reply.status);
        } catch (BadRequest | IllegalArgumentException | java.time.DateTimeException e) {
            reply = new Reply(400, Catalog.obj("error", "bad request: " + e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, Catalog.obj("error", String.valueOf(e)));
        }
        // A byte[] body (a web page, a media file) goes out as is, with the Content-Type its site sets.
        byte[] out = reply.body instanceof byte[] ? (byte[]) reply.body
                : (reply.body == null ? "" : GSON.toJson(reply.body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static Request parse(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        List<String> segs = new ArrayList<>();
        for (String s : rawPath.split("/")) if (!s.isEmpty()) segs.add(decode(s, false));
        // Tolerate a scheme left in front of the host: /https://host/path
        if (!segs.isEmpty() && segs.get(0).endsWith(":")) segs.remove(0);
        String host = segs.isEmpty() ? "" : segs.remove(0).toLowerCase(Locale.ROOT);
        int colon = host.indexOf(':');
        if (colon >= 0) host = host.substring(0, colon);
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
                if (!query.containsKey(k)) query.put(k, v);
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        return new Request(ex.getRequestMethod().toUpperCase(Locale.ROOT), host, Collections.unmodifiableList(segs),
                query, ex.getRequestHeaders(), new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Decodes a query part ('+' is a space) or, with plusIsSpace false, a path segment. */
    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Thrown by sites for a malformed request; answered with 400. */
    static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) { super(message); }
    }

    /** Pages a list the TMDB way: {page, results, total_pages, total_results}, 20 a page. */
    static Map<String, Object> page(List<?> all, int page) {
        int size = 20;
        int totalPages = Math.max(1, (all.size() + size - 1) / size);
        int p = Math.max(1, page);
        int from = Math.min(all.size(), (p - 1) * size);
        int to = Math.min(all.size(), from + size);
        return Catalog.obj("page", p, "results", new ArrayList<>(all.subList(from, to)),
                "total_pages", totalPages, "total_results", all.size());
    }
}

/*
 * Serves the calendar, device sign-in, user settings and sync routes from handle. handle is
 * synchronized because the users map and the pending device codes are shared by every request. A
 * device code made by signIn is removed when it is traded for a token, and that token then finds
 * its named User in users. sync creates an unnamed User for any other token on first use.
 * Collection and watch marks are keyed by catalogue ids.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.Catalog.Episode;
import stubserver.Catalog.Movie;
import stubserver.Catalog.Show;
import stubserver.StubServer.BadRequest;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static stubserver.Catalog.obj;

/**
 * The tracking service web API (api.trakt.tv/...), only the requests the app makes: the shows
 * calendar computed from the catalogue, and per-user collection and watched movies kept in memory
 * per bearer token for the life of the server. Trakt ids are {@link Catalog#traktId} of the TMDB
 * id; episode ids (trakt and tmdb) are the catalogue's episode ids. The device sign-in is a plain
 * stand-in too: no user approves anything, each code is approved at its first poll.
 */
final class TraktSite implements StubServer.Site {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** When something was collected or watched, and how often (plays). */
    private static final class Mark {
        int plays;
        String at;
        String first;
    }

    /** One token's lists. Show maps are keyed by season * 1000 + episode number. */
    private static final class User {
        final Map<Integer, Mark> collectedMovies = new LinkedHashMap<>();
        final Map<Integer, Map<Integer, Mark>> collectedShows = new LinkedHashMap<>();
        final Map<Integer, Mark> watchedMovies = new LinkedHashMap<>();
        /** Set for a token handed out by the device sign-in. */
        String name;
    }

    private final Catalog cat;
    private final Map<String, User> users = new HashMap<>();
    /** Device codes handed out and not yet exchanged for a token. */
    private final List<String> deviceCodes = new ArrayList<>();

    TraktSite(Catalog cat) { this.cat = cat; }

    @Override
    public synchronized Reply handle(Request r) {
        // No trakt-api-key or trakt-api-version header is checked, while Trakt rejects requests
        // that lack a client id.
        String a = r.seg(0);
        if ("calendars".equals(a)) return calendar(r);
        if ("oauth".equals(a)) return signIn(r);
        if (r.is("GET", "users", "settings")) {
            User u = users.get(token(r));
            return u == null || u.name == null ? unauthorized() : Reply.ok(obj("user", obj("username", u.name, "name", u.name, "ids", obj("slug", u.name))));
        }
        if ("sync".equals(a)) {
            String token = token(r);
            if (token == null) return unauthorized();
            // A non-empty token that was never issued still gets a fresh empty User here, where
            // Trakt answers 401 for a token it did not grant.
            return sync(r, users.computeIfAbsent(token, t -> new User()));
        }
        return null;
    }

    private static String token(Request r) {
        String h = r.header("Authorization");
        if (h == null) return null;
        h = h.trim();
        if (h.regionMatches(true, 0, "Bearer", 0, 6)) h = h.substring(6).trim();
        return h.isEmpty() || h.equals("null") || h.equals("undefined") ? null : h;
    }

    private static Reply unauthorized() { return new Reply(401, obj("error", "unauthorized")); }

    // ---------------------------------------------------------------- device sign-in

    /**
     * POST oauth/device/code hands out a device code (polled every second); POST oauth/device/token
     * approves it at the first poll with a new random token, and answers 404 for a code it does not know.
     */
    private Reply signIn(Request r) {
        if (r.is("POST", "oauth", "device", "code")) {
            String code = UUID.randomUUID().toString().replace("-", "");
            deviceCodes.add(code);
            return Reply.ok(obj("device_code", code, "user_code", code.substring(0, 8).toUpperCase(),
                    "verification_url", "https://trakt.tv/activate", "expires_in", 600, "interval", 1));
        }
        // Only the device flow is routed; oauth/token, which Trakt uses for code exchange and
        // refresh, gets no answer here, so the refresh_token handed out is never accepted.
        if (!r.is("POST", "oauth", "device", "token")) return null;
        JsonElement code = body(r).get("code");
        if (code == null || !deviceCodes.remove(code.getAsString())) return new Reply(404, obj("error", "invalid device code"));
        // The token never expires here despite the expires_in it is sent with.
        String token = UUID.randomUUID().toString().replace("-", "");
        User u = new User();
        u.name = "viewer" + users.size();
        users.put(token, u);
        return Reply.ok(obj("access_token", token, "token_type", "bearer", "expires_in", 7776000,
                "refresh_token", UUID.randomUUID().toString().replace("-", ""), "scope", "public",
                "created_at", Instant.now().getEpochSecond()));
    }

    // ---------------------------------------------------------------- calendars

    /** calendars/all/shows/{start}/{days}: the episodes airing from start for days days. */
    private Reply calendar(Request r) {
        if (!r.is("GET", "calendars", "all", "shows", "*", "*")) return null;
        LocalDate start = LocalDate.parse(r.seg(3));
        int days = Integer.parseInt(r.seg(4));
        if (days < 1 || days > 33) throw new BadRequest("days must be 1..33");
        LocalDate end = start.plusDays(days); // exclusive
        List<Object[]> rows = new ArrayList<>(); // {sortKey, row}
        for (Show s : cat.shows) {
            for (Episode e : s.episodes(true)) {
                LocalDate d = e.aired();
                if (d == null || d.isBefore(start) || !d.isBefore(end)) continue;
                String firstAired = d + "T" + s.air_time + ":00.000Z";
                rows.add(new Object[] { firstAired + s.id, obj("first_aired", firstAired, "episode", episode(e), "show", show(s)) });
            }
        }
        rows.sort((x, y) -> ((String) x[0]).compareTo((String) y[0]));
        List<Object> out = new ArrayList<>();
        for (Object[] row : rows) out.add(row[1]);
        return Reply.ok(out);
    }

    // ---------------------------------------------------------------- sync

    /**
     * GET sync/collection/{movies|shows} and sync/watched/movies; POST sync/collection and
     * sync/history, each also with /remove.
     */
    private Reply sync(Request r, User u) {
        if (r.is("GET", "sync", "collection", "movies")) return Reply.ok(movieRows(u.collectedMovies, false));
        if (r.is("GET", "sync", "collection", "shows")) return Reply.ok(showRows(u.collectedShows));
        if (r.is("GET", "sync", "watched", "movies")) return Reply.ok(movieRows(u.watchedMovies, true));
        String list = r.seg(1);
        if (!"collection".equals(list) && !"history".equals(list)) return null;
        if (r.is("POST", "sync", list)) return change(u, list.equals("history"), false, body(r));
        if (r.is("POST", "sync", list, "remove")) return change(u, list.equals("history"), true, body(r));
        return null;
    }

    /**
     * Applies an add or remove body ({"movies": [{"ids": {"tmdb": N}}], and for the collection
     * "shows" too) to the user's collection or watched history, and answers with the counts.
     */
    private Reply change(User u, boolean history, boolean remove, JsonObject body) {
        String now = STAMP.format(Instant.now());
        Map<String, Integer> done = counts();
        Map<String, Integer> existing = counts();
        Map<String, List<JsonElement>> notFound = new LinkedHashMap<>();
        for (String k : new String[] { "movies", "shows", "seasons", "episodes", "people" }) notFound.put(k, new ArrayList<>());

        for (JsonElement el : array(body, "movies")) {
            Movie m = cat.movie(tmdbId(el));
            if (m == null) {
                notFound.get("movies").add(el);
                continue;
            }
            boolean hit;
            if (!history) {
                hit = remove ? u.collectedMovies.remove(m.id) != null : mark(u.collectedMovies, m.id, now, false);
            } else if (remove) {
                hit = u.watchedMovies.remove(m.id) != null;
            } else {
                // Every history add counts as added and bumps plays, stamped with the current
                // time, whatever watched_at the body sends, while Trakt records the sent
                // watched_at.
                mark(u.watchedMovies, m.id, now, true);
                hit = true;
            }
            if (remove && !hit) continue;
            (hit ? done : existing).merge("movies", 1, Integer::sum);
        }

        // Shows sent to history are skipped without a not_found entry, and seasons and episodes
        // are never read for either list, whereas Trakt accepts them.
        if (!history) {
            for (JsonElement el : array(body, "shows")) {
                Show s = cat.show(tmdbId(el));
                if (s == null) notFound.get("shows").add(el);
                else collectShow(u, remove, s, now, done, existing);
            }
        }

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(remove ? "deleted" : "added", done);
        if (!remove && !history) reply.put("existing", existing);
        reply.put("not_found", notFound);
        return new Reply(remove ? 200 : 201, reply);
    }

    private static Map<String, Integer> counts() {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (String k : new String[] { "movies", "shows", "seasons", "episodes" }) m.put(k, 0);
        return m;
    }

    /** A whole show: adding collects every aired regular episode, removing drops every episode. */
    private void collectShow(User u, boolean remove, Show s, String at, Map<String, Integer> done, Map<String, Integer> existing) {
        Map<Integer, Mark> marks = u.collectedShows.get(s.id);
        if (remove) {
            if (marks == null) return;
            for (Episode e : s.episodes(true)) {
                if (marks.remove(e.season_number * 1000 + e.episode_number) != null) done.merge("episodes", 1, Integer::sum);
            }
            if (marks.isEmpty()) u.collectedShows.remove(s.id);
            return;
        }
        if (marks == null) {
            marks = new TreeMap<>();
            u.collectedShows.put(s.id, marks);
        }
        LocalDate today = Catalog.today();
        for (Episode e : s.episodes(false)) {
            if (e.aired() == null || e.aired().isAfter(today)) continue;
            boolean isNew = mark(marks, e.season_number * 1000 + e.episode_number, at, false);
            (isNew ? done : existing).merge("episodes", 1, Integer::sum);
        }
    }

    /** Adds or refreshes a mark; returns true when the key was not there before. */
    private static <K> boolean mark(Map<K, Mark> marks, K key, String at, boolean countPlay) {
        Mark m = marks.get(key);
        boolean isNew = m == null;
        if (isNew) {
            m = new Mark();
            m.first = at;
            marks.put(key, m);
        }
        if (countPlay) m.plays++;
        if (m.at == null || at.compareTo(m.at) > 0) m.at = at;
        return isNew;
    }

    // ---------------------------------------------------------------- sync rows

    private List<Object> movieRows(Map<Integer, Mark> marks, boolean watched) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Mark> e : marks.entrySet()) {
            Movie m = cat.movie(e.getKey());
            Mark k = e.getValue();
            out.add(watched ? obj("plays", k.plays, "last_watched_at", k.at, "last_updated_at", k.at, "movie", movie(m))
                    : obj("collected_at", k.first, "updated_at", k.at, "movie", movie(m)));
        }
        return out;
    }

    private List<Object> showRows(Map<Integer, Map<Integer, Mark>> shows) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Map<Integer, Mark>> e : shows.entrySet()) {
            Show s = cat.show(e.getKey());
            Map<Integer, List<Object>> seasons = new TreeMap<>();
            String last = null;
            for (Map.Entry<Integer, Mark> ep : e.getValue().entrySet()) {
                Mark k = ep.getValue();
                if (last == null || k.at.compareTo(last) > 0) last = k.at;
                seasons.computeIfAbsent(ep.getKey() / 1000, x -> new ArrayList<>())
                        .add(obj("number", ep.getKey() % 1000, "collected_at", k.first, "metadata", new LinkedHashMap<>()));
            }
            List<Object> seasonRows = new ArrayList<>();
            for (Map.Entry<Integer, List<Object>> se : seasons.entrySet()) seasonRows.add(obj("number", se.getKey(), "episodes", se.getValue()));
            out.add(obj("last_collected_at", last, "last_updated_at", last, "show", show(s), "seasons", seasonRows));
        }
        return out;
    }

    // ---------------------------------------------------------------- objects

    private static Map<String, Object> movie(Movie m) {
        return obj("title", m.title, "year", Catalog.year(m.released()), "ids", obj("trakt", Catalog.traktId(m.id),
                "slug", Catalog.slug(m.title), "imdb", m.imdb_id, "tmdb", m.id));
    }

    private static Map<String, Object> show(Show s) {
        return obj("title", s.name, "year", Catalog.year(s.firstAired()), "ids", obj("trakt", Catalog.traktId(s.id),
                "slug", Catalog.slug(s.name), "tvdb", s.tvdb_id, "imdb", s.imdb_id, "tmdb", s.id));
    }

    private static Map<String, Object> episode(Episode e) {
        return obj("season", e.season_number, "number", e.episode_number, "title", e.name,
                "ids", obj("trakt", e.id, "tvdb", null, "imdb", null, "tmdb", e.id));
    }

    // ---------------------------------------------------------------- JSON helpers

    /** An item's ids.tmdb, or -1 when it has none. */
    private static int tmdbId(JsonElement item) {
        if (!item.isJsonObject()) return -1;
        JsonElement ids = item.getAsJsonObject().get("ids");
        JsonElement tmdb = ids != null && ids.isJsonObject() ? ids.getAsJsonObject().get("tmdb") : null;
        if (tmdb == null || !tmdb.isJsonPrimitive()) return -1;
        try {
            return tmdb.getAsInt();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject body(Request r) {
        if (r.body == null || r.body.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(r.body);
            if (!e.isJsonObject()) throw new BadRequest("body must be a JSON object");
            return e.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new BadRequest("body is not JSON: " + e.getMessage());
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.Catalog.Episode;
import stubserver.Catalog.Movie;
import stubserver.Catalog.Season;
import stubserver.Catalog.Show;
import stubserver.StubServer.BadRequest;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.Catalog.obj;

/**
 * The tracking service web API (api.trakt.tv/...): calendars and trending computed from the
 * catalogue, and per-user collection, watched history and watchlist kept in memory per bearer
 * token for the life of the server. Trakt ids are {@link Catalog#traktId} of the TMDB id;
 * episode ids (trakt and tmdb) are the catalogue's episode ids.
 */
final class TraktSite implements StubServer.Site {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** When something was collected, watched or listed, and how often (plays). */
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
        final Map<Integer, Map<Integer, Mark>> watchedShows = new LinkedHashMap<>();
        /** "movie:ID" or "show:ID", in the order listed. */
        final Map<String, Mark> watchlist = new LinkedHashMap<>();
        /** {historyId, watchedAt, tmdbMovieId or 0, showId, season, episode} */
        final List<Object[]> history = new ArrayList<>();
    }

    private final Catalog cat;
    private final Map<String, User> users = new HashMap<>();
    private long nextHistoryId = 1;
    private int deviceCodes;

    TraktSite(Catalog cat) { this.cat = cat; }

    @Override
    public synchronized Reply handle(Request r) {
        String a = r.seg(0);
        if (a == null) return null;
        switch (a) {
            case "calendars":
                return calendar(r);
            case "sync": {
                String token = token(r);
                if (token == null) return unauthorized();
                return sync(r, user(token));
            }
            case "users":
                if (r.is("GET", "users", "settings")) {
                    String token = token(r);
                    if (token == null) return unauthorized();
                    String name = username(token);
                    return Reply.ok(obj("user", obj("username", name, "private", false, "name", "Stub User " + name,
                            "vip", false, "vip_ep", false, "ids", obj("slug", name)),
                            "account", obj("timezone", "UTC", "time_24hr", true)));
                }
                return null;
            case "movies":
            case "shows":
                return titles(r, a.equals("shows"));
            case "oauth":
                return oauth(r);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- auth

    private static String token(Request r) {
        String h = r.header("Authorization");
        if (h == null) return null;
        h = h.trim();
        if (h.regionMatches(true, 0, "Bearer", 0, 6)) h = h.substring(6).trim();
        return h.isEmpty() || h.equals("null") || h.equals("undefined") ? null : h;
    }

    private static Reply unauthorized() { return new Reply(401, obj("error", "unauthorized")); }

    private User user(String token) { return users.computeIfAbsent(token, t -> new User()); }

    /** The user name shown for a token: "user-" plus up to 12 of its letters and digits. */
    static String username(String token) {
        String s = token.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        return "user-" + (s.isEmpty() ? "0" : s.substring(0, Math.min(12, s.length())));
    }

    private Reply oauth(Request r) {
        if (!r.method.equals("POST")) return null;
        JsonObject body = body(r);
        if (r.is("POST", "oauth", "device", "code")) {
            int n = ++deviceCodes;
            String clientId = str(body, "client_id");
            String code = Integer.toHexString((clientId + "#" + n).hashCode() & 0x7fffffff);
            return Reply.ok(obj("device_code", "device-" + code, "user_code", code.toUpperCase(Locale.ROOT),
                    "verification_url", "https://trakt.tv/activate", "expires_in", 600, "interval", 5));
        }
        if (r.is("POST", "oauth", "device", "token") || r.is("POST", "oauth", "token")) {
            String code = str(body, "code");
            if (code == null) code = str(body, "refresh_token");
            if (code == null || code.isEmpty()) return new Reply(400, obj("error", "invalid_request"));
            String token = "token-" + Integer.toHexString(code.hashCode() & 0x7fffffff);
            return Reply.ok(obj("access_token", token, "token_type", "bearer", "expires_in", 7776000,
                    "refresh_token", "refresh-" + token, "scope", "public", "created_at", Instant.now().getEpochSecond()));
        }
        return null;
    }

    // ---------------------------------------------------------------- calendars

    private Reply calendar(Request r) {
        // calendars/{all|my}/{shows|movies}[/{start}[/{days}]]
        String who = r.seg(1);
        String kind = r.seg(2);
        if (!r.method.equals("GET") || r.path.size() < 3 || r.path.size() > 5
                || !("all".equals(who) || "my".equals(who)) || !("shows".equals(kind) || "movies".equals(kind))) return null;
        User user = null;
        if (who.equals("my")) {
            String token = token(r);
            if (token == null) return unauthorized();
            user = user(token);
        }
        LocalDate start = r.path.size() > 3 ? LocalDate.parse(r.seg(3)) : Catalog.today();
        int days = r.path.size() > 4 ? Integer.parseInt(r.seg(4)) : 7;
        if (days < 1 || days > 33) throw new BadRequest("days must be 1..33");
        LocalDate end = start.plusDays(days); // exclusive
        List<Object[]> rows = new ArrayList<>(); // {sortKey, row}
        if (kind.equals("shows")) {
            for (Show s : cat.shows) {
                if (user != null && !user.collectedShows.containsKey(s.id) && !user.watchedShows.containsKey(s.id)
                        && !user.watchlist.containsKey("show:" + s.id)) continue;
                for (Episode e : s.episodes(true)) {
                    LocalDate d = e.aired();
                    if (d == null || d.isBefore(start) || !d.isBefore(end)) continue;
                    String firstAired = d + "T" + s.air_time + ":00.000Z";
                    rows.add(new Object[] { firstAired + s.id, obj("first_aired", firstAired,
                            "episode", episode(e), "show", show(s, false)) });
                }
            }
        } else {
            for (Movie m : cat.movies) {
                if (user != null && !user.collectedMovies.containsKey(m.id) && !user.watchedMovies.containsKey(m.id)
                        && !user.watchlist.containsKey("movie:" + m.id)) continue;
                LocalDate d = m.released();
                if (d == null || d.isBefore(start) || !d.isBefore(end)) continue;
                rows.add(new Object[] { d.toString() + m.id, obj("released", d.toString(), "movie", movie(m, false)) });
            }
        }
        rows.sort((x, y) -> ((String) x[0]).compareTo((String) y[0]));
        List<Object> out = new ArrayList<>();
        for (Object[] row : rows) out.add(row[1]);
        return Reply.ok(out);
    }

    // ---------------------------------------------------------------- movies/ and shows/

    private Reply titles(Request r, boolean tv) {
        if (!r.method.equals("GET") || r.path.size() != 2) return null;
        boolean full = "full".equals(r.param("extended"));
        String what = r.seg(1);
        if (what.equals("trending") || what.equals("popular")) {
            List<Object[]> scored = new ArrayList<>();
            if (tv) for (Show s : cat.shows) scored.add(new Object[] { s.popularity, s.id, show(s, full) });
            else for (Movie m : cat.movies) scored.add(new Object[] { m.popularity, m.id, movie(m, full) });
            scored.sort((x, y) -> {
                int c = Double.compare((Double) y[0], (Double) x[0]);
                return c != 0 ? c : Integer.compare((Integer) x[1], (Integer) y[1]);
            });
            List<Object> rows = new ArrayList<>();
            for (Object[] o : scored) {
                rows.add(what.equals("popular") ? o[2]
                        : obj("watchers", (int) Math.round((Double) o[0] * 3), tv ? "show" : "movie", o[2]));
            }
            return paged(rows, r, 10);
        }
        if (tv) {
            Show s = findShow(what, what, what, what, what);
            return s == null ? new Reply(404, obj("error", "not found")) : Reply.ok(show(s, full));
        }
        Movie m = findMovie(what, what, what, what);
        return m == null ? new Reply(404, obj("error", "not found")) : Reply.ok(movie(m, full));
    }

    private static Reply paged(List<Object> rows, Request r, int defaultLimit) {
        int page = Math.max(1, r.intParam("page", 1));
        int limit = Math.max(1, r.intParam("limit", defaultLimit));
        int from = Math.min(rows.size(), (page - 1) * limit);
        int to = Math.min(rows.size(), from + limit);
        return Reply.ok(new ArrayList<>(rows.subList(from, to)))
                .header("X-Pagination-Page", page).header("X-Pagination-Limit", limit)
                .header("X-Pagination-Page-Count", Math.max(1, (rows.size() + limit - 1) / limit))
                .header("X-Pagination-Item-Count", rows.size());
    }

    // ---------------------------------------------------------------- sync

    private Reply sync(Request r, User u) {
        String what = r.seg(1);
        if (what == null) return null;
        int n = r.path.size();
        if (r.method.equals("GET")) {
            String type = r.seg(2);
            switch (what) {
                case "collection":
                    if (n != 3) return null;
                    if (type.equals("movies")) return Reply.ok(movieRows(u.collectedMovies, false));
                    if (type.equals("shows")) return Reply.ok(showRows(u.collectedShows, false));
                    return null;
                case "watched":
                    if (n != 3) return null;
                    if (type.equals("movies")) return Reply.ok(movieRows(u.watchedMovies, true));
                    if (type.equals("shows")) return Reply.ok(showRows(u.watchedShows, true));
                    return null;
                case "watchlist":
                    if (n > 4 || (type != null && !type.matches("movies|shows|seasons|episodes"))) return null;
                    return Reply.ok(watchlistRows(u, type));
                case "history":
                    if (n > 4 || (type != null && !type.matches("movies|shows|episodes"))) return null;
                    List<Object> rows = historyRows(u, type, n == 4 ? r.seg(3) : null);
                    return r.param("page") != null || r.param("limit") != null ? paged(rows, r, 10) : Reply.ok(rows);
                default:
                    return null;
            }
        }
        if (!r.method.equals("POST") || n > 3 || (n == 3 && !"remove".equals(r.seg(2)))) return null;
        if (!what.matches("collection|history|watchlist")) return null;
        return change(u, what, n == 3, body(r));
    }

    /** Applies an add or remove body to one of the user's lists and answers with the counts. */
    private Reply change(User u, String list, boolean remove, JsonObject body) {
        String now = STAMP.format(Instant.now());
        Map<String, Integer> done = counts();
        Map<String, Integer> existing = counts();
        Map<String, List<JsonElement>> notFound = new LinkedHashMap<>();
        for (String k : new String[] { "movies", "shows", "seasons", "episodes", "people" }) notFound.put(k, new ArrayList<>());

        for (JsonElement el : array(body, "movies")) {
            JsonObject item = el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
            Movie m = findMovie(item);
            if (m == null) {
                notFound.get("movies").add(el);
                continue;
            }
            String at = stamp(item, list, now);
            boolean hit;
            switch (list) {
                case "collection":
                    hit = remove ? u.collectedMovies.remove(m.id) != null : mark(u.collectedMovies, m.id, at, false);
                    break;
                case "watchlist":
                    hit = remove ? u.watchlist.remove("movie:" + m.id) != null : mark(u.watchlist, "movie:" + m.id, at, false);
                    break;
                default: // history
                    if (remove) {
                        hit = u.watchedMovies.remove(m.id) != null;
                        u.history.removeIf(h -> (Integer) h[2] == m.id);
                    } else {
                        mark(u.watchedMovies, m.id, at, true);
                        u.history.add(new Object[] { nextHistoryId++, at, m.id, 0, 0, 0 });
                        hit = true;
                    }
            }
            count(remove, hit, done, existing, "movies");
        }

        for (JsonElement el : array(body, "shows")) {
            JsonObject item = el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
            Show s = findShow(item);
            if (s == null) {
                notFound.get("shows").add(el);
                continue;
            }
            String at = stamp(item, list, now);
            if (list.equals("watchlist")) {
                boolean hit = remove ? u.watchlist.remove("show:" + s.id) != null : mark(u.watchlist, "show:" + s.id, at, false);
                count(remove, hit, done, existing, "shows");
                continue;
            }
            applyEpisodes(u, list, remove, s, selectEpisodes(s, item, remove, notFound), at, done, existing);
        }

        for (JsonElement el : array(body, "episodes")) {
            JsonObject item = el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
            Object[] found = findEpisode(item);
            if (found == null || list.equals("watchlist")) {
                notFound.get("episodes").add(el);
                continue;
            }
            applyEpisodes(u, list, remove, (Show) found[0], Collections.singletonList((Episode) found[1]),
                    stamp(item, list, now), done, existing);
        }
        for (JsonElement el : array(body, "seasons")) notFound.get("seasons").add(el);
        for (JsonElement el : array(body, "people")) notFound.get("people").add(el);

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(remove ? "deleted" : "added", done);
        if (!remove && !list.equals("history")) reply.put("existing", existing);
        reply.put("not_found", notFound);
        if (list.equals("watchlist")) reply.put("list", obj("updated_at", now, "item_count", u.watchlist.size()));
        return new Reply(remove ? 200 : 201, reply);
    }

    /** Removals count only what was there; additions count as added or existing. */
    private static void count(boolean remove, boolean hit, Map<String, Integer> done, Map<String, Integer> existing, String key) {
        if (remove && !hit) return;
        (hit ? done : existing).merge(key, 1, Integer::sum);
    }

    private static Map<String, Integer> counts() {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (String k : new String[] { "movies", "shows", "seasons", "episodes" }) m.put(k, 0);
        return m;
    }

    private void applyEpisodes(User u, String list, boolean remove, Show s, List<Episode> eps, String at,
                               Map<String, Integer> done, Map<String, Integer> existing) {
        Map<Integer, Map<Integer, Mark>> shows = list.equals("collection") ? u.collectedShows : u.watchedShows;
        Map<Integer, Mark> marks = shows.get(s.id);
        if (remove) {
            if (marks == null) return;
            for (Episode e : eps) {
                int key = e.season_number * 1000 + e.episode_number;
                if (marks.remove(key) != null) done.merge("episodes", 1, Integer::sum);
                if (list.equals("history")) {
                    u.history.removeIf(h -> (Integer) h[3] == s.id && (Integer) h[4] == e.season_number && (Integer) h[5] == e.episode_number);
                }
            }
            if (marks.isEmpty()) shows.remove(s.id);
            return;
        }
        if (marks == null) {
            marks = new TreeMap<>();
            shows.put(s.id, marks);
        }
        for (Episode e : eps) {
            boolean isNew = mark(marks, e.season_number * 1000 + e.episode_number, at, list.equals("history"));
            if (list.equals("history")) u.history.add(new Object[] { nextHistoryId++, at, 0, s.id, e.season_number, e.episode_number });
            (isNew || list.equals("history") ? done : existing).merge("episodes", 1, Integer::sum);
        }
        if (marks.isEmpty() && list.equals("history")) shows.remove(s.id);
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

    /**
     * The episodes a show item names: those in its seasons[].episodes[], a whole season when a
     * season lists none, and with no seasons at all every aired regular episode (every episode
     * on removal).
     */
    private List<Episode> selectEpisodes(Show s, JsonObject item, boolean remove, Map<String, List<JsonElement>> notFound) {
        List<Episode> out = new ArrayList<>();
        JsonArray seasons = array(item, "seasons");
        if (seasons.size() == 0) {
            LocalDate today = Catalog.today();
            for (Episode e : s.episodes(remove)) {
                if (remove || (e.aired() != null && !e.aired().isAfter(today))) out.add(e);
            }
            return out;
        }
        for (JsonElement se : seasons) {
            JsonObject so = se.isJsonObject() ? se.getAsJsonObject() : new JsonObject();
            Season season = so.has("number") ? s.season(so.get("number").getAsInt()) : null;
            if (season == null) {
                notFound.get("seasons").add(se);
                continue;
            }
            JsonArray eps = array(so, "episodes");
            if (eps.size() == 0) {
                out.addAll(season.episodes);
                continue;
            }
            for (JsonElement ee : eps) {
                JsonObject eo = ee.isJsonObject() ? ee.getAsJsonObject() : new JsonObject();
                Episode e = eo.has("number") ? s.episode(season.season_number, eo.get("number").getAsInt()) : null;
                if (e == null) notFound.get("episodes").add(ee);
                else out.add(e);
            }
        }
        return out;
    }

    private static String stamp(JsonObject item, String list, String now) {
        String field = list.equals("collection") ? "collected_at" : list.equals("history") ? "watched_at" : "listed_at";
        String given = str(item, field);
        return given == null || given.isEmpty() || given.equals("released") ? now : given;
    }

    // ---------------------------------------------------------------- sync rows

    private List<Object> movieRows(Map<Integer, Mark> marks, boolean watched) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Mark> e : marks.entrySet()) {
            Movie m = cat.movie(e.getKey());
            Mark k = e.getValue();
            out.add(watched ? obj("plays", k.plays, "last_watched_at", k.at, "last_updated_at", k.at, "movie", movie(m, false))
                    : obj("collected_at", k.first, "updated_at", k.at, "movie", movie(m, false)));
        }
        return out;
    }

    private List<Object> showRows(Map<Integer, Map<Integer, Mark>> shows, boolean watched) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Map<Integer, Mark>> e : shows.entrySet()) {
            Show s = cat.show(e.getKey());
            Map<Integer, List<Object>> seasons = new TreeMap<>();
            String last = null;
            int plays = 0;
            for (Map.Entry<Integer, Mark> ep : e.getValue().entrySet()) {
                Mark k = ep.getValue();
                plays += k.plays;
                if (last == null || k.at.compareTo(last) > 0) last = k.at;
                int number = ep.getKey() % 1000;
                seasons.computeIfAbsent(ep.getKey() / 1000, x -> new ArrayList<>()).add(watched
                        ? obj("number", number, "plays", k.plays, "last_watched_at", k.at)
                        : obj("number", number, "collected_at", k.first, "metadata", new LinkedHashMap<>()));
            }
            List<Object> seasonRows = new ArrayList<>();
            for (Map.Entry<Integer, List<Object>> se : seasons.entrySet()) seasonRows.add(obj("number", se.getKey(), "episodes", se.getValue()));
            out.add(watched ? obj("plays", plays, "last_watched_at", last, "last_updated_at", last, "reset_at", null,
                    "show", show(s, false), "seasons", seasonRows)
                    : obj("last_collected_at", last, "last_updated_at", last, "show", show(s, false), "seasons", seasonRows));
        }
        return out;
    }

    private List<Object> watchlistRows(User u, String type) {
        List<Object> out = new ArrayList<>();
        int rank = 0;
        for (Map.Entry<String, Mark> e : u.watchlist.entrySet()) {
            rank++;
            String[] kv = e.getKey().split(":");
            boolean isShow = kv[0].equals("show");
            if (type != null && !type.equals(isShow ? "shows" : "movies")) continue;
            int id = Integer.parseInt(kv[1]);
            out.add(obj("rank", rank, "id", rank, "listed_at", e.getValue().at, "notes", null, "type", kv[0],
                    kv[0], isShow ? show(cat.show(id), false) : movie(cat.movie(id), false)));
        }
        return out;
    }

    /** History, newest first; type movies, shows or episodes, and optionally one trakt id. */
    private List<Object> historyRows(User u, String type, String id) {
        List<Object[]> events = new ArrayList<>(u.history);
        events.sort((x, y) -> {
            int c = ((String) y[1]).compareTo((String) x[1]);
            return c != 0 ? c : Long.compare((Long) y[0], (Long) x[0]);
        });
        List<Object> out = new ArrayList<>();
        for (Object[] h : events) {
            int movieId = (Integer) h[2];
            if (type != null && type.equals("movies") != (movieId != 0)) continue;
            Map<String, Object> row = obj("id", h[0], "watched_at", h[1], "action", "watch", "type", movieId != 0 ? "movie" : "episode");
            if (movieId != 0) {
                if (id != null && !id.equals(String.valueOf(Catalog.traktId(movieId)))) continue;
                row.put("movie", movie(cat.movie(movieId), false));
            } else {
                Show s = cat.show((Integer) h[3]);
                Episode e = s.episode((Integer) h[4], (Integer) h[5]);
                if (id != null && !id.equals(String.valueOf(type.equals("episodes") ? e.id : Catalog.traktId(s.id)))) continue;
                row.put("episode", episode(e));
                row.put("show", show(s, false));
            }
            out.add(row);
        }
        return out;
    }

    // ---------------------------------------------------------------- objects

    private Map<String, Object> movie(Movie m, boolean full) {
        Integer year = Catalog.year(m.released());
        Map<String, Object> o = obj("title", m.title, "year", year, "ids", obj("trakt", Catalog.traktId(m.id),
                "slug", Catalog.slug(m.title), "imdb", m.imdb_id, "tmdb", m.id));
        if (full) {
            o.put("tagline", m.tagline);
            o.put("overview", m.overview);
            o.put("released", Catalog.iso(m.released()));
            o.put("runtime", m.runtime);
            o.put("rating", m.vote_average);
            o.put("votes", m.vote_count);
            o.put("language", "en");
            o.put("genres", genreSlugs(false, m.genre_ids));
        }
        return o;
    }

    private Map<String, Object> show(Show s, boolean full) {
        Map<String, Object> o = obj("title", s.name, "year", Catalog.year(s.firstAired()), "ids", obj("trakt", Catalog.traktId(s.id),
                "slug", Catalog.slug(s.name), "tvdb", s.tvdb_id, "imdb", s.imdb_id, "tmdb", s.id));
        if (full) {
            o.put("overview", s.overview);
            LocalDate first = s.firstAired();
            o.put("first_aired", first == null ? null : first + "T" + s.air_time + ":00.000Z");
            o.put("runtime", s.episode_run_time);
            o.put("network", s.network);
            o.put("country", s.origin_country.get(0).toLowerCase(Locale.ROOT));
            o.put("status", s.status.toLowerCase(Locale.ROOT));
            o.put("rating", s.vote_average);
            o.put("votes", s.vote_count);
            o.put("language", "en");
            o.put("genres", genreSlugs(true, s.genre_ids));
            o.put("aired_episodes", airedCount(s));
        }
        return o;
    }

    private static int airedCount(Show s) {
        int n = 0;
        LocalDate today = Catalog.today();
        for (Episode e : s.episodes(false)) if (e.aired() != null && !e.aired().isAfter(today)) n++;
        return n;
    }

    private List<String> genreSlugs(boolean tv, int[] ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            String name = cat.genreName(tv, id);
            if (name != null) out.add(Catalog.slug(name));
        }
        return out;
    }

    private static Map<String, Object> episode(Episode e) {
        return obj("season", e.season_number, "number", e.episode_number, "title", e.name,
                "ids", obj("trakt", e.id, "tvdb", null, "imdb", null, "tmdb", e.id));
    }

    // ---------------------------------------------------------------- lookups and JSON helpers

    private Movie findMovie(JsonObject item) {
        JsonObject ids = item.has("ids") && item.get("ids").isJsonObject() ? item.getAsJsonObject("ids") : new JsonObject();
        return findMovie(str(ids, "tmdb"), str(ids, "imdb"), str(ids, "trakt"), str(ids, "slug"));
    }

    private Movie findMovie(String tmdb, String imdb, String trakt, String slug) {
        for (Movie m : cat.movies) {
            if (String.valueOf(m.id).equals(tmdb) || m.imdb_id.equals(imdb)
                    || String.valueOf(Catalog.traktId(m.id)).equals(trakt) || Catalog.slug(m.title).equals(slug)) return m;
        }
        return null;
    }

    private Show findShow(JsonObject item) {
        JsonObject ids = item.has("ids") && item.get("ids").isJsonObject() ? item.getAsJsonObject("ids") : new JsonObject();
        return findShow(str(ids, "tmdb"), str(ids, "imdb"), str(ids, "tvdb"), str(ids, "trakt"), str(ids, "slug"));
    }

    private Show findShow(String tmdb, String imdb, String tvdb, String trakt, String slug) {
        for (Show s : cat.shows) {
            if (String.valueOf(s.id).equals(tmdb) || s.imdb_id.equals(imdb) || String.valueOf(s.tvdb_id).equals(tvdb)
                    || String.valueOf(Catalog.traktId(s.id)).equals(trakt) || Catalog.slug(s.name).equals(slug)) return s;
        }
        return null;
    }

    /** {show, episode} for an episode item's ids.tmdb or ids.trakt (both the catalogue episode id). */
    private Object[] findEpisode(JsonObject item) {
        JsonObject ids = item.has("ids") && item.get("ids").isJsonObject() ? item.getAsJsonObject("ids") : new JsonObject();
        String tmdb = str(ids, "tmdb");
        String trakt = str(ids, "trakt");
        for (Show s : cat.shows) {
            for (Episode e : s.episodes(true)) {
                String id = String.valueOf(e.id);
                if (id.equals(tmdb) || id.equals(trakt)) return new Object[] { s, e };
            }
        }
        return null;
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

    private static String str(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) return null;
        String s = o.get(key).getAsString();
        // numbers given as 1001.0 by some clients
        return s.endsWith(".0") && s.matches("\\d+\\.0") ? s.substring(0, s.length() - 2) : s;
    }
}

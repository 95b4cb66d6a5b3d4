/*
 * Answers GET requests under /3 by routing on path segments in handle and building reply maps from
 * the shared Catalog. List, trending, discover and search results are ordered here and then cut
 * into pages by StubServer.page. Details, sub-resources and seasons are built per title from fresh
 * catalogue lookups by id. The catalogue is the only state read, and nothing is kept between
 * requests.
 */
package stubserver;

import stubserver.Catalog.Episode;
import stubserver.Catalog.Movie;
import stubserver.Catalog.Season;
import stubserver.Catalog.Show;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Catalog.iso;
import static stubserver.Catalog.obj;

/**
 * The movie database web API (api.themoviedb.org/3/...), answered from the catalogue. Only the
 * requests the app makes are routed: the movie and tv lists, details, seasons, videos, similar
 * titles and external ids, weekly trending, discover and search.
 */
final class TmdbSite implements StubServer.Site {

    private final Catalog cat;

    TmdbSite(Catalog cat) { this.cat = cat; }

    static Reply notFound() {
        return new Reply(404, obj("success", false, "status_code", 34,
                "status_message", "The resource you requested could not be found."));
    }

    @Override
    public Reply handle(Request r) {
        // No api_key or Authorization header is checked, so every request is served, whereas the
        // real TMDB API answers 401 without valid credentials.
        if (!"3".equals(r.seg(0)) || !r.method.equals("GET")) return null;
        // The language and region parameters are never read, so text always comes back as stored,
        // while TMDB localizes results by them.
        int page = r.intParam("page", 1);
        String a = r.seg(1);
        String b = r.seg(2);
        int n = r.path.size();
        if (a == null) return null;
        switch (a) {
            case "movie":
            case "tv": {
                boolean tv = a.equals("tv");
                if (n == 3 && isList(tv, b)) return Reply.ok(listReply(tv, b, page));
                if (n < 3 || !isInt(b)) return null;
                int id = Integer.parseInt(b);
                Object item = tv ? cat.show(id) : cat.movie(id);
                if (item == null) return notFound();
                if (n == 3) return Reply.ok(details(tv, id));
                if (n == 4) {
                    Object sub = sub(tv, id, r.seg(3), page);
                    return sub == null ? null : Reply.ok(sub);
                }
                if (tv && n == 5 && "season".equals(r.seg(3)) && isInt(r.seg(4))) {
                    Show show = (Show) item;
                    Season season = show.season(Integer.parseInt(r.seg(4)));
                    return season == null ? notFound() : Reply.ok(season(show, season));
                }
                return null;
            }
            case "trending":
                if (n == 4 && ("movie".equals(b) || "tv".equals(b)) && "week".equals(r.seg(3))) {
                    return Reply.ok(StubServer.page(trending(b.equals("tv")), page));
                }
                return null;
            case "discover":
                if (n == 3 && ("movie".equals(b) || "tv".equals(b))) {
                    return Reply.ok(StubServer.page(discover(b.equals("tv"), r), page));
                }
                return null;
            case "search":
                if (n == 3 && ("movie".equals(b) || "tv".equals(b) || "multi".equals(b))) {
                    return Reply.ok(StubServer.page(search(b, r.param("query", "")), page));
                }
                return null;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- lists

    private static boolean isList(boolean tv, String name) {
        return "popular".equals(name) || "top_rated".equals(name) || (tv ? "airing_today" : "now_playing").equals(name);
    }

    private Map<String, Object> listReply(boolean tv, String name, int page) {
        LocalDate today = Catalog.today();
        List<Map<String, Object>> items = new ArrayList<>();
        if (tv) {
            List<Show> shows = new ArrayList<>(cat.shows);
            if (name.equals("airing_today")) shows.removeIf(s -> !airsOn(s, today));
            shows.sort(name.equals("top_rated") ? byVotes(s -> s.vote_average, s -> s.id) : byVotes(s -> s.popularity, s -> s.id));
            for (Show s : shows) items.add(item(s, false));
            return StubServer.page(items, page);
        }
        List<Movie> movies = new ArrayList<>(cat.movies);
        Map<String, Object> dates = null;
        if (name.equals("top_rated")) {
            movies.removeIf(m -> m.vote_count == 0);
            movies.sort(byVotes(m -> m.vote_average, m -> m.id));
        } else if (name.equals("popular")) {
            movies.sort(byVotes(m -> m.popularity, m -> m.id));
        } else {
            // now_playing: everything already released, newest first, so the list is long enough to page.
            movies.removeIf(m -> m.released() == null || m.released().isAfter(today));
            movies.sort(Comparator.comparing(Movie::released).reversed().thenComparingInt(m -> m.id));
            dates = obj("maximum", iso(today), "minimum", iso(movies.isEmpty() ? today : movies.get(movies.size() - 1).released()));
        }
        for (Movie m : movies) items.add(item(m, false));
        Map<String, Object> reply = StubServer.page(items, page);
        if (dates != null) reply.put("dates", dates);
        return reply;
    }

    private static boolean airsOn(Show s, LocalDate day) {
        for (Episode e : s.episodes(true)) {
            if (day.equals(e.aired())) return true;
        }
        return false;
    }

    private interface Num<T> { double of(T t); }

    /** Descending by a number, then ascending by id. */
    private static <T> Comparator<T> byVotes(Num<T> key, Num<T> id) {
        return (x, y) -> {
            int c = Double.compare(key.of(y), key.of(x));
            return c != 0 ? c : Double.compare(id.of(x), id.of(y));
        };
    }

    private List<Map<String, Object>> trending(boolean tv) {
        List<Object[]> scored = new ArrayList<>();
        if (!tv) for (Movie m : cat.movies) scored.add(new Object[] { trendScore(m.id, m.popularity), item(m, true) });
        if (tv) for (Show s : cat.shows) scored.add(new Object[] { trendScore(s.id, s.popularity), item(s, true) });
        scored.sort((x, y) -> Double.compare((Double) y[0], (Double) x[0]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] o : scored) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o[1];
            out.add(m);
        }
        return out;
    }

    /** Popularity scaled by a fixed per-title factor. */
    private static double trendScore(int id, double popularity) {
        return popularity * (1.0 + ((id * 31 + 51) % 10) / 10.0);
    }

    /**
     * What the app sends: with_genres (one genre id), the release year and the release date
     * bounds (first_air_date... for tv, primary_release... for movies); sorted by popularity.
     */
    private List<Map<String, Object>> discover(boolean tv, Request r) {
        // Only these four filters are read; sort_by and every other discover parameter are ignored
        // here, while TMDB applies them.
        String genre = r.param("with_genres");
        String yearParam = tv ? r.param("first_air_date_year") : r.param("primary_release_year");
        String gte = tv ? r.param("first_air_date.gte") : r.param("primary_release_date.gte");
        String lte = tv ? r.param("first_air_date.lte") : r.param("primary_release_date.lte");
        List<Object[]> rows = new ArrayList<>(); // {date, popularity, id, genre_ids, item}
        if (tv) {
            for (Show s : cat.shows) rows.add(new Object[] { s.firstAired(), s.popularity, s.id, s.genre_ids, item(s, false) });
        } else {
            for (Movie m : cat.movies) rows.add(new Object[] { m.released(), m.popularity, m.id, m.genre_ids, item(m, false) });
        }
        List<Object[]> kept = new ArrayList<>();
        for (Object[] row : rows) {
            LocalDate date = (LocalDate) row[0];
            if (isInt(genre) && !has((int[]) row[3], Integer.parseInt(genre))) continue;
            if (yearParam != null && !yearParam.isEmpty() && (date == null || !String.valueOf(date.getYear()).equals(yearParam.trim()))) continue;
            if (gte != null && !gte.isEmpty() && (date == null || date.isBefore(LocalDate.parse(gte.trim())))) continue;
            if (lte != null && !lte.isEmpty() && (date == null || date.isAfter(LocalDate.parse(lte.trim())))) continue;
            kept.add(row);
        }
        kept.sort(Comparator.comparing((Object[] x) -> (Double) x[1]).reversed().thenComparing((Object[] x) -> (Integer) x[2]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] row : kept) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) row[4];
            out.add(m);
        }
        return out;
    }

    private static boolean has(int[] ids, int id) {
        for (int x : ids) if (x == id) return true;
        return false;
    }

    private List<Map<String, Object>> search(String type, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Object[]> hits = new ArrayList<>();
        if (q.isEmpty()) return new ArrayList<>();
        boolean multi = type.equals("multi");
        if (!type.equals("tv")) {
            for (Movie m : cat.movies) if (m.title.toLowerCase(Locale.ROOT).contains(q)) hits.add(new Object[] { m.popularity, item(m, multi) });
        }
        if (!type.equals("movie")) {
            for (Show s : cat.shows) if (s.name.toLowerCase(Locale.ROOT).contains(q)) hits.add(new Object[] { s.popularity, item(s, multi) });
        }
        hits.sort((x, y) -> Double.compare((Double) y[0], (Double) x[0]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] h : hits) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) h[1];
            out.add(m);
        }
        return out;
    }

    // ---------------------------------------------------------------- items and details

    private Map<String, Object> item(Movie m, boolean withMediaType) {
        // original_language is fixed at en and original_title repeats the title, where TMDB gives
        // each title its own values.
        Map<String, Object> o = obj("adult", false, "backdrop_path", m.backdrop_path, "genre_ids", m.genre_ids, "id", m.id,
                "original_language", "en", "original_title", m.title, "overview", m.overview, "popularity", m.popularity,
                "poster_path", m.poster_path, "release_date", iso(m.released()), "title", m.title, "video", false,
                "vote_average", m.vote_average, "vote_count", m.vote_count);
        if (withMediaType) o.put("media_type", "movie");
        return o;
    }

    private Map<String, Object> item(Show s, boolean withMediaType) {
        Map<String, Object> o = obj("backdrop_path", s.backdrop_path, "first_air_date", iso(s.firstAired()), "genre_ids", s.genre_ids,
                "id", s.id, "name", s.name, "origin_country", s.origin_country, "original_language", "en",
                "original_name", s.name, "overview", s.overview, "popularity", s.popularity, "poster_path", s.poster_path,
                "vote_average", s.vote_average, "vote_count", s.vote_count);
        if (withMediaType) o.put("media_type", "tv");
        return o;
    }

    private List<Map<String, Object>> genres(boolean tv, int[] ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : ids) out.add(obj("id", id, "name", cat.genreName(tv, id)));
        return out;
    }

    private Map<String, Object> details(boolean tv, int id) {
        Map<String, Object> d;
        if (tv) {
            Show s = cat.show(id);
            LocalDate today = Catalog.today();
            Episode last = null;
            Episode next = null;
            int count = 0;
            for (Episode e : s.episodes(false)) {
                count++;
                LocalDate a = e.aired();
                if (a == null) continue;
                if (!a.isAfter(today) && (last == null || !a.isBefore(last.aired()))) last = e;
                if (a.isAfter(today) && (next == null || a.isBefore(next.aired()))) next = e;
            }
            List<Map<String, Object>> seasons = new ArrayList<>();
            int regular = 0;
            for (Season season : s.seasons) {
                if (season.season_number > 0) regular++;
                seasons.add(obj("air_date", iso(season.airDate()), "episode_count", season.episodes.size(), "id", season.id,
                        "name", season.name, "overview", season.overview, "poster_path", season.poster_path,
                        "season_number", season.season_number));
            }
            // The network id comes from a hash of the network name, and type, tagline and
            // languages are fixed values, unlike TMDB, which returns each show's stored data.
            d = obj("backdrop_path", s.backdrop_path, "episode_run_time", Collections.singletonList(s.episode_run_time),
                    "first_air_date", iso(s.firstAired()), "genres", genres(true, s.genre_ids), "id", s.id,
                    "in_production", !"Ended".equals(s.status), "languages", Collections.singletonList("en"),
                    "last_air_date", last == null ? null : iso(last.aired()),
                    "last_episode_to_air", last == null ? null : episode(s, last),
                    "name", s.name, "next_episode_to_air", next == null ? null : episode(s, next),
                    "networks", Collections.singletonList(obj("id", Math.abs(s.network.hashCode() % 1000), "name", s.network,
                            "logo_path", null, "origin_country", s.origin_country.get(0))),
                    "number_of_episodes", count, "number_of_seasons", regular, "origin_country", s.origin_country,
                    "original_language", "en", "original_name", s.name, "overview", s.overview, "popularity", s.popularity,
                    "poster_path", s.poster_path, "seasons", seasons, "status", s.status, "tagline", "", "type", "Scripted",
                    "vote_average", s.vote_average, "vote_count", s.vote_count);
        } else {
            Movie m = cat.movie(id);
            LocalDate released = m.released();
            d = obj("adult", false, "backdrop_path", m.backdrop_path, "genres", genres(false, m.genre_ids), "id", m.id,
                    "imdb_id", m.imdb_id, "original_language", "en", "original_title", m.title, "overview", m.overview,
                    "popularity", m.popularity, "poster_path", m.poster_path, "release_date", iso(released),
                    "runtime", m.runtime,
                    "status", released != null && released.isAfter(Catalog.today()) ? "Post Production" : "Released",
                    "tagline", m.tagline == null ? "" : m.tagline, "title", m.title, "video", false,
                    "vote_average", m.vote_average, "vote_count", m.vote_count);
        }
        return d;
    }

    /** The one-segment sub-resources of a movie or show: videos, similar, external_ids. */
    private Object sub(boolean tv, int id, String name, int page) {
        Movie m = tv ? null : cat.movie(id);
        Show s = tv ? cat.show(id) : null;
        switch (name) {
            case "videos": {
                String title = tv ? s.name : m.title;
                String key = tv ? s.video_key : m.video_key;
                LocalDate date = tv ? s.firstAired() : m.released();
                List<Object> results = new ArrayList<>();
                if (key != null) {
                    // At most one YouTube trailer is listed, with a publish time fixed at 30 days
                    // before the title's date, while TMDB lists every video it holds for the
                    // title.
                    results.add(obj("iso_639_1", "en", "iso_3166_1", "US", "name", title + " - Official Trailer", "key", key,
                            "site", "YouTube", "size", 1080, "type", "Trailer", "official", true,
                            "published_at", date == null ? null : date.minusDays(30) + "T16:00:00.000Z", "id", "v" + id));
                }
                return obj("id", id, "results", results);
            }
            case "similar":
                return StubServer.page(similar(tv, id), page);
            case "external_ids":
                return tv ? obj("id", id, "imdb_id", s.imdb_id, "tvdb_id", s.tvdb_id, "freebase_mid", null, "freebase_id", null,
                        "tvrage_id", null, "wikidata_id", null, "facebook_id", null, "instagram_id", null, "twitter_id", null)
                        : obj("id", id, "imdb_id", m.imdb_id, "wikidata_id", null, "facebook_id", null, "instagram_id", null, "twitter_id", null);
            default:
                return null;
        }
    }

    /**
     * The title's listed similar ids first, then others sharing a genre (most shared first, then
     * by popularity).
     */
    private List<Map<String, Object>> similar(boolean tv, int id) {
        int[] own = tv ? cat.show(id).genre_ids : cat.movie(id).genre_ids;
        Set<Integer> ids = new LinkedHashSet<>();
        for (int x : tv ? cat.show(id).similar : cat.movie(id).similar) ids.add(x);
        List<Object[]> scored = new ArrayList<>(); // {id, shared, popularity}
        if (tv) for (Show s : cat.shows) scored.add(new Object[] { s.id, shared(own, s.genre_ids), s.popularity });
        else for (Movie m : cat.movies) scored.add(new Object[] { m.id, shared(own, m.genre_ids), m.popularity });
        scored.sort((x, y) -> {
            int c = Integer.compare((Integer) y[1], (Integer) x[1]);
            return c != 0 ? c : Double.compare((Double) y[2], (Double) x[2]);
        });
        for (Object[] o : scored) if ((Integer) o[1] > 0) ids.add((Integer) o[0]);
        ids.remove(id);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int x : ids) {
            if (tv) {
                Show s = cat.show(x);
                if (s != null) out.add(item(s, false));
            } else {
                Movie m = cat.movie(x);
                if (m != null) out.add(item(m, false));
            }
        }
        return out;
    }

    private static int shared(int[] a, int[] b) {
        int n = 0;
        for (int x : a) for (int y : b) if (x == y) n++;
        return n;
    }

    private Map<String, Object> season(Show s, Season season) {
        List<Object> eps = new ArrayList<>();
        for (Episode e : season.episodes) eps.add(episode(s, e));
        return obj("_id", "s" + season.id, "air_date", iso(season.airDate()), "episodes", eps, "name", season.name,
                "overview", season.overview, "id", season.id, "poster_path", season.poster_path,
                "season_number", season.season_number, "vote_average", s.vote_average);
    }

    private Map<String, Object> episode(Show s, Episode e) {
        // crew and guest_stars are always empty and vote_count is always 0, where TMDB fills them
        // per episode.
        return obj("air_date", iso(e.aired()), "episode_number", e.episode_number, "episode_type", "standard", "id", e.id,
                "name", e.name, "overview", e.overview, "production_code", "", "runtime", s.episode_run_time,
                "season_number", e.season_number, "show_id", s.id, "still_path", e.still_path,
                "vote_average", s.vote_average, "vote_count", 0, "crew", new ArrayList<>(), "guest_stars", new ArrayList<>());
    }

    private static boolean isInt(String s) {
        if (s == null || s.isEmpty() || s.length() > 9) return false;
        for (char c : s.toCharArray()) if (c < '0' || c > '9') return false;
        return true;
    }
}

/*
 * Stand-in for the subtitle search service the app asks by imdb id (rest.opensubtitles.org) and
 * its download host (dl.opensubtitles.org), made from SubtitleData's "opensubtitles" entries
 * and the catalogue. A show's entries are found by the show's imdb id, with season and episode.
 *
 *   GET /rest.opensubtitles.org/search/<name>-<value>/...   a JSON array, [] when nothing matches
 *        names: imdbid (digits, "tt" optional), season, episode, query (part of the title),
 *        sublanguageid (codes, comma-separated, or "all"); the X-User-Agent header is required (403)
 *   GET /dl.opensubtitles.org/en/download/sub/<id>          the zip
 */
package stubserver;

import stubserver.Catalog.Episode;
import stubserver.Catalog.Movie;
import stubserver.Catalog.Show;
import stubserver.StubServer.BadRequest;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;
import stubserver.SubtitleData.Sub;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Catalog.obj;

final class OpenSubtitlesSite implements StubServer.Site {
    static final String REST = "rest.opensubtitles.org";
    static final String DL = "dl.opensubtitles.org";

    private final SubtitleData data;

    OpenSubtitlesSite(SubtitleData data) { this.data = data; }

    /** The hosts this site answers, for StubServer's table. */
    static Map<String, StubServer.Site> hosts(SubtitleData data) {
        OpenSubtitlesSite site = new OpenSubtitlesSite(data);
        Map<String, StubServer.Site> hosts = new LinkedHashMap<>();
        hosts.put(REST, site);
        hosts.put(DL, site);
        return hosts;
    }

    @Override
    public Reply handle(Request r) throws IOException {
        if (r.host.equals(DL)) {
            if (!r.is("GET", "en", "download", "sub", "*")) return null;
            Sub s;
            try {
                s = data.find(SubtitleData.OPENSUBTITLES, Integer.parseInt(r.seg(3)));
            } catch (NumberFormatException e) {
                s = null;
            }
            return s == null ? new Reply(404, obj("error", "no such subtitle")) : SubtitleData.zipReply(s);
        }
        if (!r.method.equals("GET") || r.path.size() < 2 || !r.seg(0).equals("search")) return null;
        String ua = r.header("X-User-Agent");
        if (ua == null || ua.trim().isEmpty()) return new Reply(403, obj("error", "X-User-Agent header required"));
        return Reply.ok(search(r.path.subList(1, r.path.size())));
    }

    private List<Map<String, Object>> search(List<String> terms) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String t : terms) {
            int dash = t.indexOf('-');
            String name = dash > 0 ? t.substring(0, dash) : "";
            // The public service also accepts other search terms, such as moviehash, moviebytesize
            // and tag; this stub answers those with 400 and takes only these five names.
            if (!Arrays.asList("imdbid", "season", "episode", "query", "sublanguageid").contains(name)) {
                throw new BadRequest("unknown search term " + t);
            }
            q.put(name, t.substring(dash + 1));
        }
        if (!q.containsKey("imdbid") && !q.containsKey("query")) throw new BadRequest("imdbid or query needed");
        Long imdb = q.containsKey("imdbid") ? imdbNumber(q.get("imdbid")) : null;
        List<String> langs = Arrays.asList(q.getOrDefault("sublanguageid", "all").split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Sub s : data.subs) {
            if (!s.site.equals(SubtitleData.OPENSUBTITLES)) continue;
            if (!langs.contains("all") && !langs.contains(s.lang)) continue;
            if (q.containsKey("season") && !q.get("season").equals(String.valueOf(s.season))) continue;
            if (q.containsKey("episode") && !q.get("episode").equals(String.valueOf(s.episode))) continue;
            Movie m = s.movie != null ? data.cat.movie(s.movie) : null;
            Show show = s.show != null ? data.cat.show(s.show) : null;
            if (m == null && show == null) continue;
            String title = m != null ? m.title : show.name;
            if (imdb != null && !imdb.equals(imdbNumber(m != null ? m.imdb_id : show.imdb_id))) continue;
            if (q.containsKey("query") && !title.toLowerCase(Locale.ROOT).contains(q.get("query").toLowerCase(Locale.ROOT))) continue;
            out.add(item(s, m, show));
        }
        return out;
    }

    private Map<String, Object> item(Sub s, Movie m, Show show) {
        LocalDate date = m != null ? m.released() : show.firstAired();
        String imdb = String.valueOf(imdbNumber(m != null ? m.imdb_id : show.imdb_id));
        String name = m != null ? m.title : "\"" + show.name + "\"";
        if (show != null) {
            Episode e = show.episode(s.season, s.episode);
            if (e != null) name += " " + e.name;
        }
        // Results from the public service carry many more fields per subtitle, SubDownloadLink
        // among them; this stub fills only the ones listed here.
        return obj("IDSubtitleFile", String.valueOf(s.id),
                "SubFileName", s.release + ".srt",
                "SubFormat", "srt",
                "SubEncoding", s.encoding(),
                "SubLanguageID", s.lang,
                "LanguageName", data.languageName(s.lang),
                "IDMovieImdb", imdb,
                "MovieName", name,
                "MovieYear", date == null ? "" : String.valueOf(date.getYear()),
                "MovieKind", m != null ? "movie" : "episode",
                "SeriesSeason", String.valueOf(s.season),
                "SeriesEpisode", String.valueOf(s.episode),
                "ZipDownloadLink", "https://" + DL + "/en/download/sub/" + s.id);
    }

    /** The number of an imdb id, "tt0111161" or "0111161" alike. */
    private static Long imdbNumber(String id) {
        try {
            return Long.parseLong(id.toLowerCase(Locale.ROOT).replaceFirst("^tt", ""));
        } catch (NumberFormatException e) {
            throw new BadRequest("bad imdb id " + id);
        }
    }
}

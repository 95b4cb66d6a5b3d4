/*
 * Stand-in for a stream-link site with a search page (moviesjoy.cam). Made from the catalogue:
 * the search lists every released film and every aired episode whose title holds the query
 * (a show's items carry the show's first-air year); a title's page lists its "proper links",
 * each of which redirects to a hoster: one to a MediaSite file, one to a hoster the app turns
 * down (streamtape.com), and one that stays here and says the file was deleted.
 *
 *   GET /moviesjoy.cam/?s=<query>
 *   GET /moviesjoy.cam/movie/<slug>-<id>
 *   GET /moviesjoy.cam/episode/<slug>-<show id>-season-<n>-episode-<e>
 *   GET /moviesjoy.cam/go/<video>/<n>          n = 1, 2, 3 as above
 *
 * Video ids are SeriesNineSite's (m<movie id>, t<show id>s<season>e<episode>).
 */
package stubserver;

import stubserver.Catalog.Episode;
import stubserver.Catalog.Movie;
import stubserver.Catalog.Show;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.time.LocalDate;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.SeriesNineSite.available;
import static stubserver.SeriesNineSite.esc;
import static stubserver.SeriesNineSite.html;
import static stubserver.SeriesNineSite.released;

final class MoviesJoySite implements StubServer.Site {
    static final String HOST = "moviesjoy.cam";

    private static final Pattern MOVIE_PAGE = Pattern.compile(".*-(\\d+)");
    private static final Pattern EPISODE_PAGE = Pattern.compile(".*-(\\d+)-season-(\\d+)-episode-(\\d+)");

    private final Catalog cat;

    MoviesJoySite(Catalog cat) { this.cat = cat; }

    @Override
    public Reply handle(Request r) {
        if (!r.method.equals("GET")) return null;
        if (r.path.isEmpty() && r.query.containsKey("s")) return search(r.param("s").trim());
        if (r.is("GET", "movie", "*")) {
            Matcher m = MOVIE_PAGE.matcher(r.seg(1));
            return m.matches() ? titlePage("m" + m.group(1)) : null;
        }
        if (r.is("GET", "episode", "*")) {
            Matcher m = EPISODE_PAGE.matcher(r.seg(1));
            return m.matches() ? titlePage("t" + m.group(1) + "s" + m.group(2) + "e" + m.group(3)) : null;
        }
        if (r.is("GET", "go", "*", "*")) return go(r.seg(1), r.seg(2));
        return null;
    }

    private Reply search(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("<html><body><div class=\"movies-list\">");
        if (!q.isEmpty()) {
            for (Movie m : cat.movies) {
                if (!m.title.toLowerCase(Locale.ROOT).contains(q) || !released(m.released())) continue;
                item(sb, "https://" + HOST + "/movie/" + Catalog.slug(m.title) + "-" + m.id,
                        m.title + " (" + m.released().getYear() + ")");
            }
            for (Show s : cat.shows) {
                LocalDate first = s.firstAired();
                if (!s.name.toLowerCase(Locale.ROOT).contains(q) || first == null) continue;
                for (Episode e : s.episodes(false)) {
                    if (!released(e.aired())) continue;
                    item(sb, "https://" + HOST + "/episode/" + Catalog.slug(s.name) + "-" + s.id
                            + "-season-" + e.season_number + "-episode-" + e.episode_number,
                            s.name + " (" + first.getYear() + ")");
                }
            }
        }
        return html(200, sb.append("</div></body></html>").toString());
    }

    private static void item(StringBuilder sb, String href, String title) {
        sb.append("<div class=\"ml-item index_item\"><a href=\"").append(esc(href)).append("\" title=\"")
                .append(esc(title)).append("\"><span class=\"mli-info\">").append(esc(title)).append("</span></a></div>");
    }

    private Reply titlePage(String video) {
        if (!available(cat, video)) return html(404, "<html><body><h1>Oops! Not Found</h1></body></html>");
        StringBuilder sb = new StringBuilder("<html><body><div class=\"links\">");
        for (int n = 1; n <= 3; n++) {
            sb.append("<a class=\"propper-link\" href=\"/go/").append(video).append('/').append(n)
                    .append("\">Server ").append(n).append("</a>");
        }
        return html(200, sb.append("</div></body></html>").toString());
    }

    private Reply go(String video, String n) {
        if (!available(cat, video)) return html(404, "<html><body><h1>Oops! Not Found</h1></body></html>");
        switch (n) {
            case "1":
                return new Reply(302, null).header("Location", "https://media.stub/moviesjoy/" + video + ".mp4");
            case "2":
                return new Reply(302, null).header("Location", "https://streamtape.com/e/" + video);
            case "3":
                return html(200, "<html><body><h2>File was deleted</h2></body></html>");
            default:
                return null;
        }
    }
}

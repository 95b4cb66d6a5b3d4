/*
 * Stand-in for a stream-link site of films and series (ww3.series9.ac) and the two players its
 * pages name: fcdn.stream (a JSON list of files per video) and vidnext.net (get_video, which
 * redirects to the file). Pages are made from the catalogue: a film's watch page, or a season's,
 * lists its servers (one per player), with a button per aired episode; titles not released yet, or
 * episodes not aired yet, have none. The files are MediaSite's.
 *
 *   GET /ww3.series9.ac/film/<Title-With-Dashes>/watching.html           a film's servers
 *   GET /ww3.series9.ac/film/<Title-With-Dashes>-season-<n>/watching.html  a season's servers
 *   GET|POST /fcdn.stream/api/source/<video>      {"success":true,"data":[{"file","label","type"}]}
 *   GET /vidnext.net/get_video?id=<video>&quality=720   302 to the file
 *
 * A video id is m<movie id> or t<show id>s<season>e<episode>.
 */
package stubserver;

import stubserver.Catalog.Episode;
import stubserver.Catalog.Movie;
import stubserver.Catalog.Season;
import stubserver.Catalog.Show;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Catalog.obj;

final class SeriesNineSite implements StubServer.Site {
    static final String HOST = "ww3.series9.ac";
    static final String FCDN = "fcdn.stream";
    static final String VIDNEXT = "vidnext.net";

    private static final Pattern VIDEO = Pattern.compile("m(\\d+)|t(\\d+)s(\\d+)e(\\d+)");

    private final Catalog cat;

    SeriesNineSite(Catalog cat) { this.cat = cat; }

    /** The hosts this site answers, for StubServer's table. */
    static Map<String, StubServer.Site> hosts(Catalog cat) {
        SeriesNineSite site = new SeriesNineSite(cat);
        Map<String, StubServer.Site> hosts = new LinkedHashMap<>();
        hosts.put(HOST, site);
        hosts.put(FCDN, site);
        hosts.put(VIDNEXT, site);
        return hosts;
    }

    @Override
    public Reply handle(Request r) {
        switch (r.host) {
            case HOST:
                if (r.is("GET", "film", "*", "watching.html")) return watchPage(r.seg(1));
                return null;
            case FCDN:
                if (r.path.size() == 3 && "api".equals(r.seg(0)) && "source".equals(r.seg(1))) return sources(r.seg(2));
                return null;
            case VIDNEXT:
                if (r.is("GET", "get_video")) {
                    String id = r.param("id", "");
                    if (!available(cat, id)) return html(404, "<h1>404 Video not found</h1>");
                    return new Reply(302, null).header("Location",
                            "https://media.stub/vidnext/" + id + "-" + r.param("quality", "720") + "p.mp4");
                }
                return null;
            default:
                return null;
        }
    }

    /** The site's way of putting a title in a path: spaces and quotes to dashes, no dots, & as "and". */
    static String pathTitle(String title) {
        return title.replaceAll(" ", "-").replaceAll("'", "-").replaceAll("\\.", "").replaceAll("&", "and");
    }

    private Reply watchPage(String slug) {
        for (Movie m : cat.movies) {
            if (pathTitle(m.title).equalsIgnoreCase(slug)) {
                List<String> videos = new ArrayList<>();
                if (released(m.released())) videos.add("m" + m.id);
                return html(200, page(m.title, videos, false));
            }
        }
        for (Show s : cat.shows) {
            for (Season season : s.seasons) {
                if (!(pathTitle(s.name) + "-season-" + season.season_number).equalsIgnoreCase(slug)) continue;
                List<String> videos = new ArrayList<>();
                for (Episode e : season.episodes) {
                    if (released(e.aired())) videos.add("t" + s.id + "s" + e.season_number + "e" + e.episode_number);
                }
                return html(200, page(s.name + " - Season " + season.season_number, videos, true));
            }
        }
        return html(404, "<html><body><h1>Not Found</h1></body></html>");
    }

    /** The watch page: a server block per player, with one button per video. */
    private static String page(String title, List<String> videos, boolean episodes) {
        StringBuilder sb = new StringBuilder("<html><head><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1><div id=\"list-eps\">");
        if (!videos.isEmpty()) {
            String[][] servers = { { "Server Vidnext", "//" + VIDNEXT + "/get_video?id=%s&quality=720" },
                    { "Server GG", "https://" + FCDN + "/v/%s#caption=off" } };
            for (String[] server : servers) {
                sb.append("<div class=\"le-server\"><div class=\"les-title\"><strong>").append(server[0])
                        .append("</strong></div><div class=\"les-content\">");
                for (String v : videos) {
                    Matcher m = VIDEO.matcher(v);
                    m.matches();
                    String ep = episodes ? m.group(4) : "0";
                    sb.append("<a href=\"#\" class=\"btn-eps\" episode-data=\"").append(ep).append("\" player-data=\"")
                            .append(esc(String.format(server[1], v))).append("\">")
                            .append(episodes ? "Episode " + ep : "Full").append("</a>");
                }
                sb.append("</div></div>");
            }
        }
        return sb.append("</div></body></html>").toString();
    }

    private Reply sources(String id) {
        if (!available(cat, id)) {
            return Reply.ok(obj("success", false, "data", "Video not found or has been removed"));
        }
        List<Object> files = new ArrayList<>();
        for (String label : new String[] { "1080p", "480p" }) {
            files.add(obj("file", "https://media.stub/fcdn/" + id + "-" + label + ".mp4", "label", label, "type", "mp4"));
        }
        return Reply.ok(obj("success", true, "data", files));
    }

    /** Whether the video id names a catalogue film already released or an episode already aired. */
    static boolean available(Catalog cat, String id) {
        Matcher m = VIDEO.matcher(id == null ? "" : id);
        if (!m.matches()) return false;
        if (m.group(1) != null) {
            Movie movie = cat.movie(Integer.parseInt(m.group(1)));
            return movie != null && released(movie.released());
        }
        Show show = cat.show(Integer.parseInt(m.group(2)));
        Episode e = show == null ? null : show.episode(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
        return e != null && released(e.aired());
    }

    static boolean released(LocalDate date) {
        return date != null && !date.isAfter(Catalog.today());
    }

    static Reply html(int status, String page) {
        return new Reply(status, page.getBytes(StandardCharsets.UTF_8)).header("Content-Type", "text/html;charset=utf-8");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

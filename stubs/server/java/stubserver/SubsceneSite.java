/*
 * Stand-in for the subtitle site the app scrapes (subscene.com), made from SubtitleData's
 * "subscene" entries and the catalogue. A title's page is named by its slug (lower case,
 * apostrophes and dots dropped, other runs of non-alphanumerics a dash); a show has a page per
 * season, <slug>-<first..twentieth>-season, listing all that season's episodes. Titles without
 * subtitles here have no page.
 *
 *   GET /subscene.com/subtitles/searchbytitle?query=<q>   div.title > a per title page ("Title (Year)",
 *                                                         "Title - First Season")
 *   GET /subscene.com/subtitles/<page>/<language>         tbody rows td.a1 > a > span(language) span(release)
 *   GET /subscene.com/subtitles/<page>/<language>/<id>    a subtitle's page: div.download > a#downloadButton
 *   GET /subscene.com/subtitles/<language>-text/<id>      the zip
 *
 * <language> is the language's name in lower case ("english").
 */
package stubserver;

import stubserver.Catalog.Movie;
import stubserver.Catalog.Show;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;
import stubserver.SubtitleData.Sub;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static stubserver.SeriesNineSite.esc;
import static stubserver.SeriesNineSite.html;

final class SubsceneSite implements StubServer.Site {
    static final String HOST = "subscene.com";

    private static final List<String> ORDINALS = Arrays.asList("first", "second", "third", "fourth", "fifth",
            "sixth", "seventh", "eighth", "ninth", "tenth", "eleventh", "twelfth", "thirteenth", "fourteenth",
            "fifteenth", "sixteenth", "seventeenth", "eighteenth", "nineteenth", "twentieth");

    private final SubtitleData data;

    SubsceneSite(SubtitleData data) { this.data = data; }

    /** A title page: a movie, or a show's season. */
    private static final class Page {
        final String name;
        final String heading;
        Movie movie;
        Show show;
        int season;

        Page(String name, String heading) {
            this.name = name;
            this.heading = heading;
        }

        boolean holds(Sub s) {
            return movie != null ? s.movie != null && s.movie == movie.id
                    : s.show != null && s.show == show.id && s.season == season;
        }
    }

    @Override
    public Reply handle(Request r) throws IOException {
        if (!r.method.equals("GET") || !"subtitles".equals(r.seg(0))) return null;
        if (r.is("GET", "subtitles", "searchbytitle")) return search(r.param("query", "").trim());
        if (r.is("GET", "subtitles", "*", "*") && r.seg(1).endsWith("-text")) {
            Sub s = sub(r.seg(1).substring(0, r.seg(1).length() - "-text".length()), r.seg(2));
            return s == null ? notFound() : SubtitleData.zipReply(s);
        }
        if (r.is("GET", "subtitles", "*", "*")) return list(page(r.seg(1)), r.seg(2));
        if (r.is("GET", "subtitles", "*", "*", "*")) return subtitlePage(page(r.seg(1)), sub(r.seg(2), r.seg(3)));
        return null;
    }

    static String slug(String title) {
        String s = title.toLowerCase(Locale.ROOT).replace("'", "").replace(".", "").replaceAll("[^a-z0-9]+", "-");
        return s.replaceAll("^-+|-+$", "");
    }

    /** Every page that has at least one subtitle. */
    private List<Page> pages() {
        List<Page> out = new ArrayList<>();
        for (Movie m : data.cat.movies) {
            LocalDate released = m.released();
            Page p = new Page(slug(m.title), m.title + (released == null ? "" : " (" + released.getYear() + ")"));
            p.movie = m;
            if (hasSubs(p)) out.add(p);
        }
        for (Show s : data.cat.shows) {
            for (int n = 1; n <= ORDINALS.size(); n++) {
                String ordinal = ORDINALS.get(n - 1);
                Page p = new Page(slug(s.name) + "-" + ordinal + "-season",
                        s.name + " - " + Character.toUpperCase(ordinal.charAt(0)) + ordinal.substring(1) + " Season");
                p.show = s;
                p.season = n;
                if (hasSubs(p)) out.add(p);
            }
        }
        return out;
    }

    private boolean hasSubs(Page p) {
        for (Sub s : data.subs) if (s.site.equals(SubtitleData.SUBSCENE) && p.holds(s)) return true;
        return false;
    }

    private Page page(String name) {
        for (Page p : pages()) if (p.name.equals(name)) return p;
        return null;
    }

    /** The subscene entry with this id whose language is named so, or null. */
    private Sub sub(String language, String id) {
        try {
            Sub s = data.find(SubtitleData.SUBSCENE, Integer.parseInt(id));
            return s != null && data.languageName(s.lang).equalsIgnoreCase(language) ? s : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Reply search(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("<html><body><div class=\"search-result\"><ul>");
        if (!q.isEmpty()) {
            for (Page p : pages()) {
                if (!p.heading.toLowerCase(Locale.ROOT).contains(q)) continue;
                sb.append("<li><div class=\"title\"><a href=\"/subtitles/").append(p.name).append("\">")
                        .append(esc(p.heading)).append("</a></div></li>");
            }
        }
        return html(200, sb.append("</ul></div></body></html>").toString());
    }

    private Reply list(Page page, String language) {
        String code = data.codeOfName(language);
        if (page == null || code == null) return notFound();
        StringBuilder sb = new StringBuilder("<html><body><div class=\"box\"><h2>").append(esc(page.heading))
                .append("</h2><table><thead><tr><td class=\"a1\">Name</td></tr></thead><tbody>");
        for (Sub s : data.subs) {
            if (!s.site.equals(SubtitleData.SUBSCENE) || !page.holds(s) || !s.lang.equals(code)) continue;
            sb.append("<tr><td class=\"a1\"><a href=\"/subtitles/").append(page.name).append('/').append(language)
                    .append('/').append(s.id).append("\"><span class=\"l r positive-icon\">")
                    .append(esc(data.languageName(s.lang))).append("</span><span>").append(esc(s.release))
                    .append("</span></a></td><td class=\"a3\">").append(s.captions.size()).append("</td></tr>");
        }
        return html(200, sb.append("</tbody></table></div></body></html>").toString());
    }

    private Reply subtitlePage(Page page, Sub s) {
        if (page == null || s == null || !page.holds(s)) return notFound();
        String language = data.languageName(s.lang);
        return html(200, "<html><body><div class=\"top left\"><h1>" + esc(s.release) + "</h1></div>"
                + "<div class=\"download\"><a id=\"downloadButton\" href=\"/subtitles/"
                + language.toLowerCase(Locale.ROOT) + "-text/" + s.id + "\">Download " + esc(language)
                + " Subtitle</a></div></body></html>");
    }

    private static Reply notFound() {
        return html(404, "<html><body><h1>The page you requested could not be found.</h1></body></html>");
    }
}

/*
 * The stand-in's subtitles (data/subtitles.json), shared by the two subtitle sources: each entry
 * belongs to one source ("subscene" or "opensubtitles"), one title (a movie, or a show's season
 * and episode) and one language (three-letter code; "languages" names them), and holds its
 * captions as [start, end, text] with SubRip times. A download is a zip holding <release>.srt,
 * written from the captions in the entry's encoding (UTF-8 unless it says otherwise).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SubtitleData {
    static final String SUBSCENE = "subscene";
    static final String OPENSUBTITLES = "opensubtitles";

    static final class Sub {
        int id;
        String site;
        Integer movie;
        Integer show;
        int season;
        int episode;
        String lang;
        String release;
        String encoding;
        List<List<String>> captions = new ArrayList<>();

        String encoding() { return encoding == null ? "UTF-8" : encoding; }
    }

    private static final class Data {
        Map<String, String> languages;
        List<Sub> subtitles;
    }

    final Catalog cat;
    /** Three-letter code to language name, in the data's order. */
    final Map<String, String> languages;
    final List<Sub> subs;

    SubtitleData(Catalog cat, File dir) throws IOException {
        this.cat = cat;
        File f = new File(dir, "subtitles.json");
        Data data = null;
        if (f.isFile()) {
            try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(r, new TypeToken<Data>() { }.getType());
            }
        }
        languages = data == null || data.languages == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(data.languages);
        subs = data == null || data.subtitles == null ? Collections.<Sub>emptyList() : data.subtitles;
    }

    Sub find(String site, int id) {
        for (Sub s : subs) if (s.id == id && s.site.equals(site)) return s;
        return null;
    }

    /** The language code whose name is the given one (any case), or null. */
    String codeOfName(String name) {
        for (Map.Entry<String, String> l : languages.entrySet()) {
            if (l.getValue().equalsIgnoreCase(name)) return l.getKey();
        }
        return null;
    }

    String languageName(String code) {
        String name = languages.get(code);
        return name == null ? code : name;
    }

    /** The entry's captions as a SubRip file. */
    static String srt(Sub s) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (List<String> c : s.captions) {
            sb.append(++n).append("\r\n").append(c.get(0)).append(" --> ").append(c.get(1)).append("\r\n")
                    .append(c.get(2)).append("\r\n\r\n");
        }
        return sb.toString();
    }

    /** A zip holding the entry's .srt. */
    static byte[] zip(Sub s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(s.release + ".srt"));
            zip.write(srt(s).getBytes(Charset.forName(s.encoding())));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    static StubServer.Reply zipReply(Sub s) throws IOException {
        return new StubServer.Reply(200, zip(s)).header("Content-Type", "application/zip")
                .header("Content-Disposition", "attachment; filename=\"" + s.release + ".zip\"");
    }
}

/*
 * Stand-in for the host the app uploads a converted subtitle to before casting
 * (TraktMovieApiRequest's YOUR_UPLOAD_HOST). It keeps each uploaded file for the life of the
 * server and serves it at the URL it answers with.
 *
 *   POST /YOUR_UPLOAD_HOST/upload          multipart/form-data with a "file" part (text parts are ignored)
 *        -> {"status":true,"data":{"file_url":"https://YOUR_UPLOAD_HOST/files/<n>/<name>","file_name","size"}}
 *        -> {"status":false,"message":...} without a file part
 *   GET  /YOUR_UPLOAD_HOST/files/<n>/<name>  the file (text/vtt for .vtt, text/plain for .srt)
 */
package stubserver;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Catalog.obj;

final class UploadSite implements StubServer.Site {
    static final String HOST = "your_upload_host";
    private static final String URL_HOST = "YOUR_UPLOAD_HOST";

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILE_PART = Pattern.compile("name=\"file\"\\s*;\\s*filename=\"([^\"]*)\"");

    private final Map<Integer, String[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger(1);

    @Override
    public Reply handle(Request r) {
        if (r.is("POST", "upload")) return upload(r);
        if (r.is("GET", "files", "*", "*")) {
            String[] f;
            try {
                f = files.get(Integer.parseInt(r.seg(1)));
            } catch (NumberFormatException e) {
                f = null;
            }
            if (f == null || !f[0].equals(r.seg(2))) return new Reply(404, obj("error", "no such file"));
            String type = f[0].endsWith(".vtt") ? "text/vtt" : "text/plain";
            return new Reply(200, f[1].getBytes(StandardCharsets.UTF_8)).header("Content-Type", type + ";charset=utf-8");
        }
        return null;
    }

    private Reply upload(Request r) {
        String contentType = r.header("Content-Type");
        Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.startsWith("multipart/form-data") || !b.find()) {
            return Reply.ok(obj("status", false, "message", "multipart/form-data expected"));
        }
        for (String part : r.body.split("--" + Pattern.quote(b.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            Matcher f = FILE_PART.matcher(part.substring(0, headerEnd));
            if (!f.find() || f.group(1).isEmpty()) continue;
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = f.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
            int n = next.getAndIncrement();
            files.put(n, new String[]{name, content});
            return Reply.ok(obj("status", true, "data", obj(
                    "file_url", "https://" + URL_HOST + "/files/" + n + "/" + name,
                    "file_name", name,
                    "size", content.getBytes(StandardCharsets.UTF_8).length)));
        }
        return Reply.ok(obj("status", false, "message", "no file"));
    }
}

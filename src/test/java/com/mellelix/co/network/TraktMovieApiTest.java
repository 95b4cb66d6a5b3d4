/*
 * Runs the JDK HttpServer on a local port as a recorder: it keeps the method, raw path, query,
 * headers and body of the latest request and always answers 200 with "{}". SERVER_BASE points at
 * it, and each call is checked to go to the base, then the real service host, then the service
 * path, with the expected parameters, headers and body. Every request overwrites the recorded
 * fields, so each check must follow its own call; blockingFirst waits for the reply first.
 */
package com.mellelix.co.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class TraktMovieApiTest {
    private HttpServer server;
    /**
     * Written on the server thread, read by the test after blockingFirst returns.
     */
    private String method, path, query, body;
    private Headers headers;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, read back with getAddress() below; backlog 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            // getQuery decodes, so the encoded space of "dark city" compares as a plain space; the
            // path is kept raw.
            query = exchange.getRequestURI().getQuery();
            headers = exchange.getRequestHeaders();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads the whole body, one byte at a time, until end of stream.
            for (int b; (b = in.read()) != -1; ) out.write(b);
            body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            // The reply is never checked; "{}" only lets the call complete.
            byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        new TinDB(RuntimeEnvironment.getApplication()).putString(Constants.SERVER_BASE,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HashSet<String> queryParams() {
        // A set of "name=value" pairs, so parameter order does not matter.
        return new HashSet<>(Arrays.asList(query.split("&")));
    }

    @Test
    public void callsGoToServerBaseSlashHostSlashPathWithTheServicesParameters() {
        Context context = RuntimeEnvironment.getApplication();

        TraktMovieApi.searchData(context, "dark city", 2, "tv").blockingFirst();
        assertEquals("GET /api.themoviedb.org/3/search/tv", method + " " + path);
        assertEquals(new HashSet<>(Arrays.asList("api_key=" + Constants.API_KEY, "language=en-US", "page=2",
                "query=dark city")), queryParams());

        // the second argument is the calendar type; one day from the given date
        TraktMovieApi.getCalendar("2024-05-01", "shows").blockingFirst();
        assertEquals("GET /api.trakt.tv/calendars/all/shows/2024-05-01/1", method + " " + path);
        assertEquals("2", headers.getFirst("trakt-api-version"));
        assertEquals(Constants.TRAKT_CLIENT_ID, headers.getFirst("trakt-api-key"));

        // add/remove: the 2nd argument is the body key, the 3rd the bearer token
        JsonArray items = JsonParser.parseString("[{\"ids\":{\"tmdb\":7}}]").getAsJsonArray();
        // The items array is sent wrapped under the "movies" key, compared as parsed JSON so
        // spacing and key order do not matter.
        TraktMovieApi.addHistory(items, "movies", "tok").blockingFirst();
        assertEquals("POST /api.trakt.tv/sync/history", method + " " + path);
        assertEquals("Bearer tok", headers.getFirst("Authorization"));
        assertEquals(JsonParser.parseString("{\"movies\":[{\"ids\":{\"tmdb\":7}}]}"), JsonParser.parseString(body));
        // startsWith allows a charset after the media type.
        assertTrue(headers.getFirst("Content-Type").startsWith("application/json"));

        // OpenSubtitles REST wants its search segments in alphabetical order
        TraktMovieApi.getOpensubTvShow(2, 5, "0111161", "eng").blockingFirst();
        // Season 2 and episode 5 come first among the arguments, but episode-5 leads the path.
        assertEquals("GET /rest.opensubtitles.org/search/episode-5/imdbid-0111161/season-2/sublanguageid-eng",
                method + " " + path);
        assertEquals("YOUR_OPENSUBTITLES_USER_AGENT", headers.getFirst("X-User-Agent"));
    }
}

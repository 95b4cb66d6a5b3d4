/*
 * Starts StubServer before each test, points the SERVER_BASE setting at it through TinDB and stops
 * it afterwards, so the TraktMovieApi calls made here reach the local server; results are parsed
 * by JsonUtils and ResponseParser into Movie and Season lists.
 */
package com.mellelix.co.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.JsonUtils;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.data.ResponseParser;
import com.mellelix.co.model.Movie;
import com.mellelix.co.model.Season;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import retrofit2.HttpException;
import stubserver.StubServer;

/** The data layer against stubs/server, reached through the server_base setting. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        // Stored before any call so every request in the test uses it; the URL takes
        // server.port(), not the 0 given to start.
        new TinDB(context).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listPagesAndShowDetailsParseIntoModels() {
        ArrayList<Movie> first = JsonUtils.parseListMovie(TraktMovieApi.getListType(context, 1, "movie", "popular").blockingFirst(), "movie");
        ArrayList<Movie> second = JsonUtils.parseListMovie(TraktMovieApi.getListType(context, 2, "movie", "popular").blockingFirst(), "movie");
        assertEquals(20, first.size());
        assertTrue(second.size() > 0);
        // Different first ids show the page number reached the server.
        assertTrue(first.get(0).getId() != second.get(0).getId());

        ArrayList<Season> seasons = ResponseParser.parseSeasons(TraktMovieApi.getDetails(context, "tv", 2002).blockingFirst(), false);
        assertEquals(4, seasons.size());
        // Tv id 2002 parses into four seasons, the first numbered 0.
        assertEquals(0, seasons.get(0).getNumber());
    }

    @Test
    public void trackingCallWithoutTokenFailsWithUnauthorized() {
        try {
            TraktMovieApi.getCollectionTrakt("movies", "").blockingFirst();
            // AssertionError is not an HttpException, so it escapes the catch and fails the test;
            // blockingFirst rethrows the unchecked HttpException as it is.
            throw new AssertionError("no error");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }
}

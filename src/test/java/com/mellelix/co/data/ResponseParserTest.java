/*
 * Checks ResponseParser's list, season and episode parsers against JSON literals, with a fresh
 * DatabaseHelper before each test to supply the favourite and history flags. favorite() stores an
 * id under a type code, which the tests match against parsed movies and shows. Cases cover the
 * media_type filter, the origin-country limit on shows, null and empty inputs, missing fields read
 * as empty strings, and dropping items not yet aired only when asked.
 */
package com.mellelix.co.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.Movie;
import com.mellelix.co.model.Season;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        // Robolectric's application context is what lets the database open in a plain JVM test.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static JsonElement json(String s) {
        return JsonParser.parseString(s.replace('\'', '"'));
    }

    /**
     * storeType must follow the table's codes: 1 for a movie and 0 for a show.
     */
    private void favorite(long id, int storeType) {
        Favorites favorites = new Favorites();
        favorites.setTmdbId(id);
        favorites.setType(storeType);
        db.addFavorite(favorites);
    }

    @Test
    public void listsTakeFlagsFromTheDatabaseAndFilterByTypeAndCountry() {
        // the favourites table stores movies as 1 and shows as 0
        favorite(1, 1);
        favorite(2, 1);
        favorite(20, 0);
        // Id 1 becomes both favourite and watched, id 2 only favourite, and id 20 a favourite
        // show.
        db.addHistoryMovie(1, "Watched");

        // With the first argument true, both movies are still kept, so the limit removes nothing
        // from the movie list.
        ArrayList<Movie> movies = ResponseParser.parseDiscoverMovies(true, json("{'results':["
                + "{'id':1,'overview':'o','poster_path':'/p.jpg','backdrop_path':null,'title':'Watched','release_date':'2001-02-03'},"
                + "{'id':3,'overview':'o','poster_path':null,'backdrop_path':null,'title':'Plain'}]}"),
                AppConfig.MOVIE_TYPE_CODE, db);
        assertEquals(2, movies.size());
        assertEquals("Watched", movies.get(0).getTitle());
        assertTrue(movies.get(0).isFavorite());
        assertTrue(movies.get(0).isHistory());
        assertTrue(movies.get(0).getThumb().endsWith("/p.jpg"));
        assertEquals("2001-02-03", movies.get(0).getYear());
        assertFalse(movies.get(1).isFavorite());
        assertFalse(movies.get(1).isHistory());
        // A missing release_date and a null poster_path are both read as empty strings, not null.
        assertEquals("", movies.get(1).getYear());
        assertEquals("", movies.get(1).getThumb());

        // TV: only US shows when limited; a show never gets the history flag
        ArrayList<Movie> shows = ResponseParser.parseDiscoverMovies(true, json("{'results':["
                + "{'id':20,'overview':'o','poster_path':null,'backdrop_path':null,'name':'Us','first_air_date':'2010-01-01','origin_country':['GB','US']},"
                + "{'id':21,'overview':'o','poster_path':null,'backdrop_path':null,'name':'Gb','origin_country':['GB']},"
                + "{'id':22,'overview':'o','poster_path':null,'backdrop_path':null,'name':'None'}]}"),
                AppConfig.TV_TYPE_CODE, db);
        // Only id 20 lists US among its countries; the GB-only show and the one without
        // origin_country are dropped.
        assertEquals(1, shows.size());
        assertEquals("Us", shows.get(0).getTitle());
        // Id 20 is a favourite here because it was saved with the show code.
        assertTrue(shows.get(0).isFavorite());
        assertFalse(shows.get(0).isHistory());

        // search/config lists keep only the requested media_type; a movie id saved as a show is
        // not a favourite
        ArrayList<Movie> found = ResponseParser.parseSearchResults(json("{'results':["
                + "{'media_type':'tv','id':20,'overview':'o','poster_path':null,'backdrop_path':null,'name':'Show'},"
                + "{'media_type':'movie','id':2,'overview':'o','poster_path':null,'backdrop_path':null,'title':'Fav'},"
                + "{'media_type':'movie','id':20,'overview':'o','poster_path':null,'backdrop_path':null,'title':'Other'}]}"),
                AppConfig.MOVIE_TYPE_CODE, db);
        assertEquals(2, found.size());
        assertEquals("Fav", found.get(0).getTitle());
        // Id 2 was saved with the movie code, so it is flagged.
        assertTrue(found.get(0).isFavorite());
        assertFalse(found.get(1).isFavorite());

        // Empty results give null from parseSearchResults but an empty list from
        // parseDiscoverMovies, and null input also gives null.
        assertNull(ResponseParser.parseSearchResults(json("{'results':[]}"), AppConfig.TV_TYPE_CODE, db));
        assertEquals(0, ResponseParser.parseDiscoverMovies(false, json("{'results':[]}"), AppConfig.TV_TYPE_CODE, db).size());
        assertNull(ResponseParser.parseDiscoverMovies(false, null, AppConfig.TV_TYPE_CODE, db));
    }

    @Test
    public void seasonsHideUnairedOnlyWhenAsked() {
        JsonElement details = json("{'seasons':["
                + "{'id':1,'name':'Specials','overview':null,'season_number':0,'poster_path':null,'air_date':null},"
                + "{'id':2,'name':'Season 1','overview':'first','season_number':1,'poster_path':'/s1.jpg','air_date':'2001-05-06'},"
                + "{'id':3,'name':'Season 2','overview':'soon','season_number':2,'poster_path':null,'air_date':'2999-01-01'}]}");

        // Only Season 2, aired in the far future, is dropped; Specials with a null air date stays
        // first and its null overview reads as an empty string.
        ArrayList<Season> aired = ResponseParser.parseSeasons(details, true);
        assertEquals(2, aired.size());
        assertEquals(0, aired.get(0).getNumber());
        assertEquals("", aired.get(0).getOverview());
        assertEquals(1, aired.get(1).getNumber());
        assertTrue(aired.get(1).getThumb().endsWith("/s1.jpg"));
        assertEquals("2001-05-06", aired.get(1).getYear());

        assertEquals(3, ResponseParser.parseSeasons(details, false).size());
        // Both an empty array and null input give null.
        assertNull(ResponseParser.parseSeasons(json("{'seasons':[]}"), true));
        assertNull(ResponseParser.parseSeasons(null, true));
    }

    @Test
    public void episodesHideThoseNotAiredADayAgoOnlyWhenAsked() {
        JsonElement season = json("{'episodes':["
                + "{'id':11,'name':'Pilot','overview':'o','episode_number':1,'season_number':1,'still_path':'/e1.jpg','air_date':'2001-05-06'},"
                + "{'id':12,'name':'Undated','overview':'o','episode_number':2,'season_number':1,'still_path':null,'air_date':null},"
                + "{'id':13,'name':'Future','overview':'o','episode_number':3,'season_number':1,'still_path':null,'air_date':'2999-01-01'}]}");

        // The episode with a null air date is kept with an empty date, while the far-future one is
        // dropped.
        ArrayList<Episode> aired = ResponseParser.parseEpisodes(season, true);
        assertEquals(2, aired.size());
        assertEquals("Pilot", aired.get(0).getName());
        assertTrue(aired.get(0).getThumb().endsWith("/e1.jpg"));
        assertEquals("2001-05-06", aired.get(0).getDate());
        assertEquals("Undated", aired.get(1).getName());
        assertEquals("", aired.get(1).getDate());

        assertEquals(3, ResponseParser.parseEpisodes(season, false).size());
        // An empty episodes array gives null, not an empty list.
        assertNull(ResponseParser.parseEpisodes(json("{'episodes':[]}"), true));
    }
}

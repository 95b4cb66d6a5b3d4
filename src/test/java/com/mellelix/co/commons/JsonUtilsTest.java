/*
 * Checks JsonUtils' parsers against small JSON literals under Robolectric, which provides the
 * application context DatabaseHelper needs. json() swaps single quotes for double so fixtures can
 * be written inside Java strings. One test covers list parsing for movies and shows, including
 * null dates, empty and null inputs, the media_type filter and the favourite and history flags
 * read from the database. The other covers dropping seasons and episodes not yet aired, and that
 * this happens only when the second argument is true.
 */
package com.mellelix.co.commons;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    /**
     * Every single quote becomes a double one, so fixture text cannot contain an apostrophe.
     */
    private static JsonElement json(String s) {
        return JsonParser.parseString(s.replace('\'', '"'));
    }

    @Test
    public void resultListsReadTheFieldsOfTheirTypeAndTheDatabaseFlags() {
        // search / see-also grid: movies read title + release_date, shows name + first_air_date
        ArrayList<Movie> movies = JsonUtils.parseListMovie(json("{'results':["
                + "{'id':5,'overview':'o','poster_path':'/p.jpg','backdrop_path':'/b.jpg','title':'Film','release_date':'1999-03-31','name':'x'},"
                + "{'id':6,'overview':'o','poster_path':null,'backdrop_path':null,'title':'Undated','release_date':null}]}"), "movie");
        assertEquals(2, movies.size());
        assertEquals("Film", movies.get(0).getTitle());
        assertEquals("1999-03-31", movies.get(0).getYear());
        assertTrue(movies.get(0).getThumb().endsWith("/p.jpg"));
        // A null release_date is read as an empty string, and the entry is still kept.
        assertEquals("", movies.get(1).getYear());
        ArrayList<Movie> shows = JsonUtils.parseListMovie(json("{'results':["
                + "{'id':7,'overview':'o','poster_path':null,'backdrop_path':null,'name':'Show','first_air_date':'2010-01-01','title':'x'}]}"), "tv");
        // With "tv", name and first_air_date are read even though the entry also has a title, just
        // as the movie entry above ignored its name.
        assertEquals("Show", shows.get(0).getTitle());
        assertEquals("2010-01-01", shows.get(0).getYear());
        assertEquals(0, JsonUtils.parseListMovie(json("{'results':[]}"), "tv").size());
        // An empty results array gives an empty list, while null input gives null.
        assertNull(JsonUtils.parseListMovie(null, "tv"));

        // collection list: media_type filter, favourite (movies stored as 1) and history flags
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Favorites favorites = new Favorites();
        favorites.setTmdbId(5);
        favorites.setType(1);
        db.addFavorite(favorites);
        db.addHistoryMovie(5, "Film");
        // The tv entry is dropped by the "movie" filter, leaving two; id 5 is flagged both ways
        // because it was saved as a movie favourite and in history, while id 6 has neither.
        ArrayList<Movie> collection = JsonUtils.parseListMovieCollection(json("{'results':["
                + "{'media_type':'tv','id':5,'overview':'o','poster_path':null,'backdrop_path':null,'name':'Show'},"
                + "{'media_type':'movie','id':5,'overview':'o','poster_path':null,'backdrop_path':null,'title':'Film'},"
                + "{'media_type':'movie','id':6,'overview':'o','poster_path':null,'backdrop_path':null,'title':'Other'}]}"), "movie", db);
        assertEquals(2, collection.size());
        assertTrue(collection.get(0).isFavorite());
        assertTrue(collection.get(0).isHistory());
        assertFalse(collection.get(1).isFavorite());
        assertFalse(collection.get(1).isHistory());
    }

    @Test
    public void seasonsAndEpisodesDropUnairedOnesWhenAsked() {
        JsonElement details = json("{'seasons':["
                + "{'id':1,'name':'Season 1','season_number':1,'poster_path':null,'air_date':'2001-05-06'},"
                + "{'id':2,'name':'Season 2','season_number':2,'poster_path':null,'air_date':'2999-01-01'},"
                + "{'id':3,'name':'Specials','season_number':0,'poster_path':null,'air_date':null}]}");
        ArrayList<Season> seasons = JsonUtils.parseSeason(details, true);
        assertEquals(2, seasons.size());
        assertEquals(1, seasons.get(0).getNumber());
        // With true, the season with the far-future air date is dropped, while Specials with a
        // null air date is kept and the input order holds.
        assertEquals(0, seasons.get(1).getNumber());
        assertEquals(3, JsonUtils.parseSeason(details, false).size());

        // the player's next-episode list
        JsonElement season = json("{'episodes':["
                + "{'id':11,'name':'Pilot','overview':'o','episode_number':1,'season_number':1,'still_path':null,'air_date':'2001-05-06'},"
                + "{'id':12,'name':'Future','overview':'o','episode_number':2,'season_number':1,'still_path':null,'air_date':'2999-01-01'}]}");
        ArrayList<Episode> episodes = JsonUtils.parseEpisodes(season, true);
        // Only the already aired episode remains when asked to drop unaired ones.
        assertEquals(1, episodes.size());
        assertEquals("Pilot", episodes.get(0).getName());
        assertEquals(2, JsonUtils.parseEpisodes(season, false).size());
        // Unlike parseListMovie, an empty array here gives null rather than an empty list.
        assertNull(JsonUtils.parseEpisodes(json("{'episodes':[]}"), true));
    }
}

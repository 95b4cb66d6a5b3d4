/*
 * Exercises DatabaseHelper and SearchHistoryTable through their add, query and delete calls, one
 * test per table: recent positions, favourites, watch history, the watch list and search keywords.
 * Each test stores a few rows, some repeated on purpose, then asserts exact counts and values,
 * which pins down which repeats update a row, which are ignored and which add one. The counts
 * assume every test starts with empty tables, since Robolectric gives each test a new application.
 */
package com.mellelix.co.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellelix.co.commons.Constants;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.Recent;
import com.mellelix.co.model.WatchList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static Recent recent(long id, String type, int season, int episode, long position) {
        Recent recent = new Recent();
        recent.setmMovieId(id);
        recent.setTitle("T" + id);
        recent.setThumbnail("http://img/" + id + ".jpg");
        recent.setDate("2020-01-01");
        recent.setType(type);
        recent.setSeason_number(season);
        recent.setEpisode_number(episode);
        recent.setPositionDuration(position);
        recent.setDuration(9000);
        return recent;
    }

    @Test
    public void recentKeepsResumePositionsPerMovieAndPerEpisode() {
        // Two saves of movie 10 must update one row, not add one: the later position 7000 is what
        // is read back.
        db.addAndUpdateRecent(recent(10, "movie", 0, 0, 5000));
        db.addAndUpdateRecent(recent(10, "movie", 0, 0, 7000));
        // Episodes are kept per id, season and episode: 1x1 goes from 100 to 150 while 1x2 keeps
        // its own 200.
        db.addAndUpdateRecent(recent(20, "tv", 1, 1, 100));
        db.addAndUpdateRecent(recent(20, "tv", 1, 2, 200));
        db.addAndUpdateRecent(recent(20, "tv", 1, 1, 150));
        // the numeric code of the import format is stored as "movie"
        db.addAndUpdateRecent(recent(30, "0", 0, 0, 300));

        assertTrue(db.isRecentMovie(10));
        assertEquals(7000, db.getCurrentDurationMovie(10));
        assertEquals(7000, db.getRecentMovieFromId(10).getPositionDuration());
        // An id never stored gives 0 rather than an error.
        assertEquals(0, db.getCurrentDurationMovie(99));
        assertEquals(150, db.getCurrentDurationShow(20, 1, 1));
        assertEquals(200, db.getCurrentDurationShow(20, 1, 2));
        assertTrue(db.isRecentShow(20, 1, 2));
        assertFalse(db.isRecentShow(20, 2, 1));
        assertEquals(300, db.getCurrentDurationMovie(30));

        // Show 20 has two episode rows, yet the tv list is expected to hold one entry for it.
        ArrayList<Recent> shows = db.getRecentFromType("tv");
        assertEquals(1, shows.size());
        assertEquals(20, shows.get(0).getmMovieId());
        assertEquals("http://img/20.jpg", shows.get(0).getThumbnail());
        assertEquals(2, db.getRecentFromType("movie").size());

        // Deleting by id and type drops every episode of show 20; the two rows left are movies 10
        // and 30.
        db.deleteRecent(20, "tv");
        assertFalse(db.isRecentShow(20, 1, 1));
        assertEquals(2, db.getAllRecent().size());
    }

    private static Favorites favorite(long id, int type, long timeSave) {
        Favorites favorites = new Favorites();
        favorites.setTmdbId(id);
        favorites.setName("F" + id);
        favorites.setType(type);
        favorites.setPosterUrl("/p" + id + ".jpg");
        favorites.setYear(2001);
        favorites.setTimeSave(timeSave);
        return favorites;
    }

    @Test
    public void favouritesAreKeptApartByKind() {
        // stored type: 1 movie, 0 show
        db.addFavorite(favorite(5, 1, 111));
        // Saving id 5 as a movie again must neither add nor overwrite: two movies remain and the
        // first save time, 111, survives.
        db.addFavorite(favorite(5, 1, 222));
        db.addFavorite(favorite(5, 0, 333));
        db.addFavorite(favorite(6, 1, 444));

        ArrayList<Favorites> movies = db.getListFavorite(1);
        assertEquals(2, movies.size());
        Favorites first = movies.get(0);
        assertEquals(5, first.getTmdbId());
        assertEquals(111, first.getTimeSave());
        // getPosterOrigin gives the path as stored, while getPosterUrl gives THUMB_DEFAULT
        // followed by the path without its leading slash: "/p5.jpg" becomes THUMB_DEFAULT +
        // "p5.jpg".
        assertEquals("/p5.jpg", first.getPosterOrigin());
        assertEquals(Constants.THUMB_DEFAULT + "p5.jpg", first.getPosterUrl());
        assertEquals(1, db.getListFavorite(0).size());

        // Deletion is by id and kind, so the show with id 5 stays; two remain, show 5 and movie 6.
        db.deleteFavorite(5, 1);
        assertFalse(db.isFavorite(5, 1));
        assertTrue(db.isFavorite(5, 0));
        assertEquals(2, db.getAllFavorite().size());
    }

    @Test
    public void historyMarksMoviesAndEpisodesSeparately() {
        db.addHistoryShow(7, "Show", "tv", 1, 2);
        assertTrue(db.isHistoryShow(7, 1, 2));
        assertFalse(db.isHistoryShow(7, 1, 3));
        // a movie sharing the show's TMDB id is not marked by the episode
        assertFalse(db.isHistoryMovie(7));

        db.addHistoryMovie(7, "Movie");
        // A repeated movie mark is stored once: the history count is 2, one episode plus one
        // movie.
        db.addHistoryMovie(7, "Movie");
        assertTrue(db.isHistoryMovie(7));
        assertEquals(2, db.getAllHistory().size());

        // Removes only the movie mark for id 7; the episode row with the same id is kept.
        db.deleteHistoryMovies(7);
        assertFalse(db.isHistoryMovie(7));
        assertTrue(db.isHistoryShow(7, 1, 2));
        db.deleteHistoryEpisode(7, 1, 2);
        assertFalse(db.isHistoryShow(7, 1, 2));
    }

    private static WatchList watch(String id, String type, int season, int episode) {
        WatchList item = new WatchList();
        item.setmMovieId(id);
        item.setName("W" + id);
        item.setTmdb_type(type);
        item.setSeason_number(season);
        item.setEpisode_number(episode);
        return item;
    }

    @Test
    public void watchListBookmarksTitlesSeasonsAndEpisodes() {
        db.addWatchList(watch("11", "movie", 0, 0));
        // Repeated bookmark; the total of 4 below counts it once, along with show 12, its season 2
        // and its episode 2x3.
        db.addWatchList(watch("11", "movie", 0, 0));
        db.addWatchList(watch("12", "tv", 0, 0));
        db.addWatchListSeason(watch("12", "tv", 2, 0));
        db.addBookmarkEpisode(watch("12", "tv", 2, 3), 0);

        // Rows stored with the type "movie" are found by Constants.TRAKT_MOVIE and must not match
        // TRAKT_TVSHOW.
        assertTrue(db.isWatchList("11", Constants.TRAKT_MOVIE));
        assertFalse(db.isWatchList("11", Constants.TRAKT_TVSHOW));
        assertTrue(db.isBookmarkSeason("12", 2));
        assertFalse(db.isBookmarkSeason("12", 1));
        assertTrue(db.isBookmarkEpisode("12", 2, 3));
        assertEquals(4, db.getAllItemWatchlist().size());
        ArrayList<WatchList> movies = db.getAllWatchList(Constants.TRAKT_MOVIE);
        assertEquals(1, movies.size());
        assertEquals("11", movies.get(0).getmMovieId());

        db.deleteWatchList("11", Constants.TRAKT_MOVIE);
        // This check goes by id alone: 11 is gone after its delete, while 12 still has show,
        // season and episode rows.
        assertFalse(db.isBookmarkNoTraktType("11"));
        assertTrue(db.isBookmarkNoTraktType("12"));
    }

    @Test
    public void searchKeywordsAreKeptOnceAndSuggested() {
        SearchHistoryTable table = new SearchHistoryTable(RuntimeEnvironment.getApplication());
        table.insertKeyword("dune");
        table.insertKeyword("alien");
        // A repeated keyword is kept once, so two entries remain.
        table.insertKeyword("dune");

        List<String> all = table.getHistorySearch(10);
        assertEquals(2, all.size());
        assertTrue(all.containsAll(Arrays.asList("dune", "alien")));
        assertEquals(1, table.getHistorySearch(1).size());
        // Suggestions ignore case: "DU" finds "dune" and not "alien".
        assertEquals(Arrays.asList("dune"), table.getSuggestFromDb("DU", 10));

        table.deleteAllRow();
        assertTrue(table.getHistorySearch(10).isEmpty());
    }
}

/*
 * Stores bookmarks in one SQLite table. Each row carries a category number from Constants that
 * marks it as a whole movie, a whole show, one season or one episode. Every method is static and
 * works on the caller's open SQLiteDatabase, on which createTable must have run. addWatchList
 * derives the category from the type string and inserts only when checkExits finds nothing, while
 * the season and episode adders insert without checking. Lookups hand their cursor to checkCursor,
 * which counts the rows and closes it; list queries hand theirs to getItemfromCursor, which builds
 * WatchList objects.
 */
package com.mellelix.co.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelix.co.commons.Constants;
import com.mellelix.co.model.WatchList;

import java.util.ArrayList;

public class WatchListTable {
    /**
     * Table name used by every statement in this class.
     */
    public static final String NAME = "trakt_bookmark";

    public static class Column {
        /**
         * The primary key column is named idp, while the column named id holds the title id. Keep
         * the two apart when writing SQL against this table.
         */
        public static final String ID = "idp";
        /**
         * Title id stored as TEXT, so every query quotes it; for example, movieId 550 gives
         * id='550'.
         */
        private static final String FilmID = "id";
        private static final String FilmName = "name";
        private static final String FilmYear = "year";
        private static final String FilmInfo = "info";
        private static final String FilmCover = "cover";
        private static final String Season_number = "season_number";
        private static final String Episode_number = "episode_number";
        /**
         * Category number from Constants (movie, show, season or episode). Lookups, deletes and
         * getAllItemType filter on it.
         */
        private static final String Trakt_type = "trakt_type";
        private static final String Tmdb_type = "type";
        private static final String FilmThumb = "img_215_311";
    }

    /**
     * Creates the table. Rows added by addWatchList leave the season and episode columns NULL.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + NAME + "(" +
                Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Column.FilmID + " TEXT," +
                Column.FilmName + " TEXT," +
                Column.FilmYear + " TEXT," +
                Column.FilmInfo + " TEXT," +
                Column.FilmCover + " TEXT," +
                Column.Season_number + " INTEGER," +
                Column.Episode_number + " INTEGER," +
                Column.Trakt_type + " INTEGER," +
                Column.Tmdb_type + " TEXT," +
                Column.FilmThumb + " TEXT" +
                " )");
    }


    /**
     * Maps every row to a WatchList, in cursor order, and closes the cursor. A null or empty
     * cursor yields an empty list. NULL season or episode cells come back as 0 from getInt.
     */
    public static ArrayList<WatchList> getItemfromCursor(Cursor cursor) {
        ArrayList<WatchList> trackActivities = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String film_id = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmID));
                    String film_name = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmName));
                    String film_thumb = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmThumb));
                    String film_year = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmYear));
                    String film_info = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmInfo));
                    String film_cover = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmCover));
                    int season_number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.Season_number));
                    int episode_number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.Episode_number));

                    String tmdb_type = cursor.getString(cursor.getColumnIndexOrThrow(Column.Tmdb_type));
                    int trakt_type = cursor.getInt(cursor.getColumnIndexOrThrow(Column.Trakt_type));

                    WatchList w = new WatchList();
                    w.setmMovieId(film_id);
                    w.setName(film_name);
                    w.setThumb(film_thumb);
                    w.setYear(film_year);
                    w.setInfo(film_info);
                    w.setCover(film_cover);
                    w.setSeason_number(season_number);
                    w.setEpisode_number(episode_number);
                    w.setTmdb_type(tmdb_type);
                    w.setTrakt_type(trakt_type);
                    trackActivities.add(w);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return trackActivities;
    }

    /**
     * Adds a whole movie or show at most once per id and category. Any type other than "movie"
     * counts as a show, so "tv" gives TRAKT_TVSHOW. A null type throws NullPointerException at
     * equals. Season and episode are not written.
     */
    public static void addWatchList(WatchList w, SQLiteDatabase database) {
        int traktType = Constants.TRAKT_MOVIE;
        String Tmdb_type = w.getTmdb_type();
        if (Tmdb_type.equals("movie")) {
            traktType = Constants.TRAKT_MOVIE;
        } else {
            traktType = Constants.TRAKT_TVSHOW;
        }
        if (!checkExits(w.getmMovieId(), traktType, database)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Column.FilmID, w.getmMovieId());
            contentValues.put(Column.FilmName, w.getName());
            contentValues.put(Column.FilmYear, w.getYear());
            contentValues.put(Column.FilmInfo, w.getInfo());
            contentValues.put(Column.FilmThumb, w.getThumb());
            contentValues.put(Column.FilmCover, w.getCover());

            contentValues.put(Column.Tmdb_type, Tmdb_type);
            contentValues.put(Column.Trakt_type, traktType);

            database.insert(NAME, null, contentValues);
        }

    }

    /**
     * Inserts an episode bookmark tagged TRAKT_EPISODE without a duplicate check, so calling it
     * twice for the same episode stores two rows. checkExitsEpisode is the matching lookup.
     */
    public static void addBookmarkEpisode(WatchList w, SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.FilmID, w.getmMovieId());
        contentValues.put(Column.FilmName, w.getName());
        contentValues.put(Column.FilmYear, w.getYear());
        contentValues.put(Column.FilmInfo, w.getInfo());
        contentValues.put(Column.FilmThumb, w.getThumb());
        contentValues.put(Column.FilmCover, w.getCover());
        contentValues.put(Column.Season_number, w.getSeason_number());
        contentValues.put(Column.Episode_number, w.getEpisode_number());
        contentValues.put(Column.Trakt_type, Constants.TRAKT_EPISODE);
        contentValues.put(Column.Tmdb_type, w.getTmdb_type());

        database.insert(NAME, null, contentValues);
    }

    /**
     * Inserts a season bookmark tagged TRAKT_SEASON with no episode number and no duplicate check.
     * checkExitsSeason is the matching lookup.
     */
    public static void addBookmarkSeason(WatchList w, SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.FilmID, w.getmMovieId());
        contentValues.put(Column.FilmName, w.getName());
        contentValues.put(Column.FilmYear, w.getYear());
        contentValues.put(Column.FilmInfo, w.getInfo());
        contentValues.put(Column.FilmThumb, w.getThumb());
        contentValues.put(Column.FilmCover, w.getCover());
        contentValues.put(Column.Season_number, w.getSeason_number());
        contentValues.put(Column.Trakt_type, Constants.TRAKT_SEASON);
        contentValues.put(Column.Tmdb_type, w.getTmdb_type());

        database.insert(NAME, null, contentValues);
    }

    /**
     * Deletes every row with this id and category. With TRAKT_SEASON it removes all bookmarked
     * seasons of the show, not just one.
     */
    public static void deleteWatchList(String movieId, int trakt, SQLiteDatabase database) {
        database.delete(NAME, Column.FilmID + "='" + movieId + "' AND " + Column.Trakt_type + "=" + trakt, null);
    }

    /**
     * Returns true when a row exists for this id and category. checkCursor closes the cursor.
     */
    public static boolean checkExits(String movieId, int trakt, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("select * from " + NAME + " where " + Column.FilmID + "='" + movieId + "' AND " + Column.Trakt_type + "=" + trakt, null);
        return checkCursor(cursor);
    }

    /**
     * Returns true when any bookmark of any category exists for this id.
     */
    public static boolean checkExitsNotTraktype(String movieId, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("select * from " + NAME + " where " + Column.FilmID + "='" + movieId + "'", null);
        return checkCursor(cursor);
    }

    /**
     * Lists every bookmark of one category. No ORDER BY is given, so the order is whatever SQLite
     * returns.
     */
    public static ArrayList<WatchList> getAllItemType(SQLiteDatabase database, int Trakt_type_id) {
        return getItemfromCursor(database.rawQuery("select * from " + NAME + " where " + Column.Trakt_type + "=" + Trakt_type_id, null));
    }

    /**
     * Matches one season bookmark only when id, season number and TRAKT_SEASON all agree.
     */
    public static boolean checkExitsSeason(String movieId, int season, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("select * from " + NAME + " where " + Column.FilmID + "='" + movieId + "' AND " + Column.Season_number + "=" + season + " AND " + Column.Trakt_type + "=" + Constants.TRAKT_SEASON, null);
        return checkCursor(cursor);
    }

    /**
     * Matches one episode bookmark by id, season, episode and TRAKT_EPISODE; for example, id 1399,
     * season 1, episode 2 matches only that episode.
     */
    public static boolean checkExitsEpisode(String movieId, int season, int episode, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("select * from " + NAME + " where " + Column.FilmID + "='" + movieId + "' AND " + Column.Season_number + "=" + season + " AND " + Column.Episode_number + "=" + episode + " AND " + Column.Trakt_type + "=" + Constants.TRAKT_EPISODE, null);
        return checkCursor(cursor);
    }

    /**
     * Counts the rows and closes the cursor, so callers get only a yes/no answer and must not
     * reuse the cursor. A null cursor throws NullPointerException.
     */
    public static boolean checkCursor(Cursor cursor) {
        boolean check_exist = false;
        if (cursor.getCount() > 0) {
            check_exist = true;
        }
        cursor.close();
        return check_exist;
    }

    /**
     * Returns all bookmarks of every category as one list.
     */
    public static ArrayList<WatchList> getAllWatchList(SQLiteDatabase database) {
        return getItemfromCursor(database.rawQuery("select * from " + NAME, null));
    }
}

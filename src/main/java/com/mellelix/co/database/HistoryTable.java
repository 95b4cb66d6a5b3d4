/*
 * Records watched movies and show episodes in one SQLite table, told apart by a text type column
 * and by whether season and episode numbers are set. Each add method runs its matching exists
 * query first and inserts only when nothing matches. Each delete method uses the same match
 * conditions as its query. getAllItemType reads every row through getItemfromCursor, which builds
 * History objects and closes the cursor.
 */
package com.mellelix.co.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelix.co.model.History;

import java.util.ArrayList;

public class HistoryTable {

    /**
     * DatabaseHelper.onUpgrade drops a table by this same literal, so the two must stay equal.
     */
    public static final String NAME = "history_table";

    /**
     * The type here is TEXT and holds strings such as "movie", unlike the integer type in the
     * favorites table. The season and episode columns have no default, so the movie rows from
     * addWatchedMovies leave them NULL.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sqlHistory = new StringBuilder();
        sqlHistory.append("CREATE TABLE ").append(NAME).append("(");
        sqlHistory.append(Column.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sqlHistory.append(Column.MOVIE_ID)
                .append(" INTEGER,");
        sqlHistory.append(Column.MOVIE_TYPE).append(" TEXT,");
        sqlHistory.append(Column.MOVIE_TITLE).append(" TEXT,");
        sqlHistory.append(Column.SEASON_NUMBER).append(" INTEGER,");
        sqlHistory.append(Column.EPISODE_NUMBER).append(" INTEGER ");
        sqlHistory.append(")");
        db.execSQL(sqlHistory.toString());
    }

    public static void addWatchedEpisode(long id, String type, String title, int seasonNumber, int episodeNumber, SQLiteDatabase db) {
        // Duplicates are judged by id, season and episode, not by type. A watched movie row has
        // NULL season and episode, and in SQL NULL never equals a number. So marking show 550
        // season 1 episode 1 as watched is not blocked by a watched movie with id 550.
        if (!isWatchedEpisode(id, seasonNumber, episodeNumber, db)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Column.MOVIE_ID, id);
            contentValues.put(Column.MOVIE_TYPE, type);
            contentValues.put(Column.MOVIE_TITLE, title);
            contentValues.put(Column.EPISODE_NUMBER, episodeNumber);
            contentValues.put(Column.SEASON_NUMBER, seasonNumber);
            db.insert(HistoryTable.NAME, null, contentValues);
        }
    }

    public static void addWatchedMovies(long movieId, String title, SQLiteDatabase db) {
        // Only a "movie" row with this id counts, so a show episode with the same id does not.
        if (!isWatchedMovie(movieId, db)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Column.MOVIE_ID, movieId);
            contentValues.put(Column.MOVIE_TITLE, title);
            contentValues.put(Column.MOVIE_TYPE, "movie");
            db.insert(NAME, null, contentValues);
        }
    }

    /**
     * There is no type filter, but NULL season and episode keep movie rows from matching. Deleting
     * show 550 season 1 episode 1 therefore leaves a watched movie 550 in place. Every matching
     * row is removed.
     */
    public static void deleteWatchedEpisode(long idShow, int seasonNumber, int epiNumber, SQLiteDatabase db) {
        db.delete(NAME, Column.MOVIE_ID + "=" + idShow + " AND " + Column.SEASON_NUMBER + "=" + seasonNumber + " AND " + Column.EPISODE_NUMBER + "=" + epiNumber, null);
    }

    public static void deleteWatchedMovies(long idMovie, SQLiteDatabase db) {
        // The 'movie' literal must match the one addWatchedMovies stores, or watched movies could
        // no longer be found or removed.
        db.delete(NAME, Column.MOVIE_ID + "=" + idMovie + " AND " + Column.MOVIE_TYPE + "='movie'", null);
    }

    public static boolean isWatchedEpisode(long movieId, int seasonNumber, int epiNumber, SQLiteDatabase db) {
        boolean isWatched = false;
        // True when at least one row has this id, season and episode. The cursor is closed before
        // returning.
        String sqlQuery = "select * from " + NAME + " where " + Column.MOVIE_ID + "=" + movieId + " AND " + Column.SEASON_NUMBER + "=" + seasonNumber + " AND " + Column.EPISODE_NUMBER + "=" + epiNumber;
        Cursor cursor = db.rawQuery(sqlQuery, null);
        if (cursor.getCount() > 0) {
            isWatched = true;
        }
        cursor.close();
        return isWatched;
    }

    public static boolean isWatchedMovie(long movieId, SQLiteDatabase db) {
        boolean isWatched = false;
        // Checks the same type literal that addWatchedMovies writes, so only movie rows are
        // counted.
        String sqlQuery = "select * from " + NAME + " where " + Column.MOVIE_ID + "=" + movieId + " AND " + Column.MOVIE_TYPE + "='movie'";
        Cursor cursor = db.rawQuery(sqlQuery, null);
        if (cursor.getCount() > 0) {
            isWatched = true;
        }
        cursor.close();
        return isWatched;
    }

    public static ArrayList<History> getAllItemType(SQLiteDatabase db) {
        // Returns movies and episodes mixed together. Without ORDER BY the row order is whatever
        // SQLite yields. An empty table gives an empty list.
        String query = "select * from " + NAME;
        Cursor cursor = db.rawQuery(query, null);
        return getItemfromCursor(cursor);

    }

    /**
     * Columns are found by name, so the column order from select * does not matter, but a missing
     * column throws IllegalArgumentException. Movie rows carry NULL season and episode values into
     * getInt. A null cursor or zero rows gives an empty list, and the cursor is closed here before
     * returning.
     */
    public static ArrayList<History> getItemfromCursor(Cursor cursor) {
        ArrayList<History> arrWatchListReturn = new ArrayList<>();
        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int mId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.ID));
                        int mMovieId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.MOVIE_ID));
                        String mType = cursor.getString(cursor.getColumnIndexOrThrow(Column.MOVIE_TYPE));
                        String mTitle = cursor.getString(cursor.getColumnIndexOrThrow(Column.MOVIE_TITLE));
                        int mSeason = cursor.getInt(cursor.getColumnIndexOrThrow(Column.SEASON_NUMBER));
                        int mEpisode = cursor.getInt(cursor.getColumnIndexOrThrow(Column.EPISODE_NUMBER));
                        History tmp = new History();
                        tmp.setId(mId);
                        tmp.setmFilmId(mMovieId);
                        tmp.setmTitle(mTitle);
                        tmp.setmType(mType);
                        tmp.setEpisodeNumber(mEpisode);
                        tmp.setSeasonNumber(mSeason);
                        arrWatchListReturn.add(tmp);

                    } while (cursor.moveToNext());
                }
            }
        if (cursor != null)
            cursor.close();
        return arrWatchListReturn;
    }

    /**
     * MOVIE_ID is the plain column "id", while the local primary key is "idp"; the two must stay
     * distinct or the CREATE TABLE would declare one column twice.
     */
    public class Column {
        public static final String ID = "idp";
        public static final String MOVIE_ID = "id";
        public static final String MOVIE_TYPE = "type";
        public static final String MOVIE_TITLE = "title";
        public static final String SEASON_NUMBER = "season_number";
        public static final String EPISODE_NUMBER = "episode_number";
    }

}

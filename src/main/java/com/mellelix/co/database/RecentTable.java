/*
 * Keeps a viewing history in one SQLite table: for each title, and for each season and episode of
 * a show, it stores the playback position, total duration, artwork and the time of the last save
 * in seconds. Every method is static and works on the open SQLiteDatabase the caller passes in,
 * and createTable must have run on that database first. Writes go through addAndUpdateRecentMovie
 * or addAndUpdateRecentShow. Each first asks checkExistMovie or checkExistEpisode whether a
 * matching row exists, then updates that row or inserts a new one. Reads turn cursor rows into
 * Recent objects, either a single row (the FromId methods and getItemRecent) or many
 * (getItemFromCursor, which the two list queries use), and each reader closes the cursor it reads.
 */
package com.mellelix.co.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelix.co.model.Recent;

import java.util.ArrayList;

public class RecentTable {
    /**
     * Table name used by every statement in this class, so rows stored under a different name are
     * never read here.
     */
    public static final String NAME = "table_recent_filmplus";

    /**
     * Column names. Only ID can be used outside RecentTable; the other names are private and
     * usable only inside this class.
     */
    public static class Column {
        public static final String ID = "id";
        /**
         * Numeric title id. It is not unique in this table: a show keeps one row per season and
         * episode, and the movie path can add a second row for an id that already has one.
         */
        private static final String FilmID = "tmdb_id";
        private static final String FilmName = "name";
        private static final String FilmThumb = "thumb";
        private static final String FilmDate = "date";
        private static final String EpisodeNumber = "episode_number";
        private static final String EpisodeCount = "episode_count";
        private static final String SeasonNumber = "season_number";
        private static final String SeasonCount = "season_count";
        /**
         * Whole seconds since the epoch at the last write. The list queries use it to sort newest
         * first.
         */
        private static final String TimeStamp = "time_stamp";
        /**
         * Saved playback position. It lives in a TEXT column and every reader parses it back with
         * Long.parseLong, so it must stay numeric.
         */
        private static final String PositionDuration = "position_duration";
        private static final String CountDuration = "count_duration";
        private static final String Tmdb_type = "film_type";
    }

    /**
     * Creates the table with an autoincrement id. The statement has no IF NOT EXISTS, so running
     * it on a database that already holds the table throws.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + NAME + "(" +
                Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Column.FilmID + " INTEGER," +
                Column.FilmName + " TEXT," +
                Column.FilmDate + " TEXT," +
                Column.SeasonNumber + " INTEGER," +
                Column.SeasonCount + " INTEGER," +
                Column.EpisodeNumber + " INTEGER," +
                Column.EpisodeCount + " INTEGER," +
                Column.TimeStamp + " INTEGER," +
                Column.PositionDuration + " TEXT," +
                Column.CountDuration + " TEXT," +
                Column.Tmdb_type + " TEXT," +
                Column.FilmThumb + " TEXT" +
                " )");
    }

    /**
     * Removes every row with this title id and type, so for a show it clears all saved episodes at
     * once. For example, movieId 42 and type "tv" give the clause tmdb_id=42 AND film_type='tv'.
     */
    public static void deleteRecent(long movieId, String type, SQLiteDatabase database) {
        database.delete(NAME, Column.FilmID + "=" + movieId + " AND " + Column.Tmdb_type + "='" + type + "'", null);
    }

    /**
     * Returns true when at least one row of type 'movie' has this id. The cursor is only counted,
     * then closed.
     */
    public static boolean checkExistMovie(long movieId, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("select * from " + NAME + " where " + Column.FilmID + "=" + movieId + " AND " + Column.Tmdb_type + "='movie'", null);
        boolean check_exist = false;
        if (cursor.getCount() > 0) {
            check_exist = true;
        }
        cursor.close();
        return check_exist;
    }

    /**
     * Returns true when a row matches this id, season and episode together; for example, id 7,
     * season 2, episode 5 matches only that episode's row.
     */
    public static boolean checkExistEpisode(long movieId, int season_num, int episode_num, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("select * from " + NAME + " where " + Column.FilmID + "=" + movieId + " AND " +
                Column.SeasonNumber + "=" + season_num + " AND " + Column.EpisodeNumber + "=" + episode_num, null);
        boolean check_exist = false;
        if (cursor.getCount() > 0) {
            check_exist = true;
        }
        cursor.close();
        return check_exist;
    }

    /**
     * Saves movie progress. It fills every column from the Recent, stamps the current time, then
     * updates or inserts. The update branch needs both an existing movie row and a position above
     * zero. With a position of 0 or less, a new row is inserted even when one already exists.
     */
    public static void addAndUpdateRecentMovie(Recent recent, SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.FilmID, recent.getmMovieId());
        contentValues.put(Column.FilmName, recent.getTitle());
        contentValues.put(Column.FilmDate, recent.getDate());
        contentValues.put(Column.FilmThumb, recent.getThumbnail());
        contentValues.put(Column.SeasonNumber, recent.getSeason_number());
        contentValues.put(Column.SeasonCount, recent.getSeason_count());
        contentValues.put(Column.EpisodeNumber, recent.getEpisode_number());
        contentValues.put(Column.EpisodeCount, recent.getEpisode_count());
        contentValues.put(Column.PositionDuration, recent.getPositionDuration());
        contentValues.put(Column.Tmdb_type, recent.getType());
        contentValues.put(Column.CountDuration, recent.getDuration());
        // Divides by 1000 to store seconds, so 12,345,678 ms becomes 12,345.
        contentValues.put(Column.TimeStamp, System.currentTimeMillis() / 1000);
        if (checkExistMovie(recent.getmMovieId(), database) && recent.getPositionDuration() > 0) {
            // The where clause matches all movie rows for this id, so every row of the title
            // receives the same values.
            database.update(NAME, contentValues, Column.FilmID + "=" + recent.getmMovieId() + " AND " + Column.Tmdb_type + "='movie'", null);
        } else {
            database.insert(NAME, null, contentValues);
        }
    }

    /**
     * Works like addAndUpdateRecentMovie but is keyed by id, season and episode. Each episode of a
     * show therefore keeps its own row and its own position.
     */
    public static void addAndUpdateRecentShow(Recent recent, SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.FilmID, recent.getmMovieId());
        contentValues.put(Column.FilmName, recent.getTitle());
        contentValues.put(Column.FilmDate, recent.getDate());
        contentValues.put(Column.FilmThumb, recent.getThumbnail());
        contentValues.put(Column.SeasonNumber, recent.getSeason_number());
        contentValues.put(Column.SeasonCount, recent.getSeason_count());
        contentValues.put(Column.EpisodeNumber, recent.getEpisode_number());
        contentValues.put(Column.EpisodeCount, recent.getEpisode_count());
        contentValues.put(Column.PositionDuration, recent.getPositionDuration());
        contentValues.put(Column.Tmdb_type, recent.getType());
        contentValues.put(Column.CountDuration, recent.getDuration());
        contentValues.put(Column.TimeStamp, System.currentTimeMillis() / 1000);
        if (checkExistEpisode(recent.getmMovieId(), recent.getSeason_number(), recent.getEpisode_number(), database) && recent.getPositionDuration() > 0) {
            // Limits the update to rows of type 'tv' with this exact season and episode, so the
            // show's other episodes keep their values.
            database.update(NAME, contentValues, Column.FilmID + "=" + recent.getmMovieId() + " AND " + Column.Tmdb_type + "='tv' AND " + Column.SeasonNumber + "=" + recent.getSeason_number() + " AND " + Column.EpisodeNumber + "=" + recent.getEpisode_number(), null);
        } else {
            database.insert(NAME, null, contentValues);
        }
    }


    /**
     * Loads the first 'movie' row for this id into a Recent, or returns null when no row exists.
     * Null or non-numeric text in the position or duration column makes Long.parseLong throw
     * NumberFormatException.
     */
    public static Recent getRecentMovieFromId(long movieId, SQLiteDatabase database) {
        Recent it = null;
        Cursor cursor = database.rawQuery("select * from " + NAME + " where " + Column.FilmID + "=" + movieId + " AND " + Column.Tmdb_type + "='movie'", null);
        // An empty result skips the mapping, so the method returns null.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int tmdb_id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.FilmID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmName));
                String thumb = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmThumb));
                String date = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmDate));
                int episode_number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.EpisodeNumber));
                int episode_count = cursor.getInt(cursor.getColumnIndexOrThrow(Column.EpisodeCount));
                String position_time = cursor.getString(cursor.getColumnIndexOrThrow(Column.PositionDuration));
                String film_type = cursor.getString(cursor.getColumnIndexOrThrow(Column.Tmdb_type));
                int season_number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.SeasonNumber));
                int season_count = cursor.getInt(cursor.getColumnIndexOrThrow(Column.SeasonCount));
                String count_duration = cursor.getString(cursor.getColumnIndexOrThrow(Column.CountDuration));
                it = new Recent();
                it.setmMovieId(tmdb_id);
                it.setTitle(name);
                it.setThumbnail(thumb);
                it.setDate(date);
                it.setType(film_type);
                it.setEpisode_number(episode_number);
                it.setEpisode_count(episode_count);
                it.setSeason_number(season_number);
                it.setSeason_count(season_count);
                // Position and duration sit in TEXT columns, so the stored number comes back as a
                // string and is parsed here.
                it.setPositionDuration(Long.parseLong(position_time));
                it.setDuration(Long.parseLong(count_duration));
            }
        }
        if (cursor != null)
            cursor.close();
        return it;
    }

    /**
     * Same mapping as getRecentMovieFromId, but for rows of type 'tv'. The query has no ORDER BY,
     * so when several episodes are saved, SQLite decides which episode row comes first.
     */
    public static Recent getRecentShowFromId(long movieId, SQLiteDatabase database) {
        Recent it = null;
        Cursor cursor = database.rawQuery("select * from " + NAME + " where " + Column.FilmID + "=" + movieId + " AND " + Column.Tmdb_type + "='tv'", null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int tmdb_id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.FilmID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmName));
                String thumb = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmThumb));
                String date = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmDate));
                int episode_number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.EpisodeNumber));
                int episode_count = cursor.getInt(cursor.getColumnIndexOrThrow(Column.EpisodeCount));
                String position_time = cursor.getString(cursor.getColumnIndexOrThrow(Column.PositionDuration));
                String film_type = cursor.getString(cursor.getColumnIndexOrThrow(Column.Tmdb_type));
                int season_number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.SeasonNumber));
                int season_count = cursor.getInt(cursor.getColumnIndexOrThrow(Column.SeasonCount));
                String count_duration = cursor.getString(cursor.getColumnIndexOrThrow(Column.CountDuration));
                it = new Recent();
                it.setmMovieId(tmdb_id);
                it.setTitle(name);
                it.setThumbnail(thumb);
                it.setDate(date);
                it.setType(film_type);
                it.setEpisode_number(episode_number);
                it.setEpisode_count(episode_count);
                it.setSeason_number(season_number);
                it.setSeason_count(season_count);
                it.setPositionDuration(Long.parseLong(position_time));
                it.setDuration(Long.parseLong(count_duration));
            }
        }
        if (cursor != null)
            cursor.close();
        return it;
    }

    /**
     * Maps only the first row of a cursor supplied by the caller, then closes it, so the caller
     * must not use that cursor afterwards. The cursor must carry every column read below, or
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public static Recent getItemRecent(Cursor cursor) {
        Recent it = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int tmdb_id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.FilmID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmName));
                String thumb = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmThumb));
                String date = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmDate));
                int episode_number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.EpisodeNumber));
                int episode_count = cursor.getInt(cursor.getColumnIndexOrThrow(Column.EpisodeCount));
                String position_time = cursor.getString(cursor.getColumnIndexOrThrow(Column.PositionDuration));
                String film_type = cursor.getString(cursor.getColumnIndexOrThrow(Column.Tmdb_type));
                int season_number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.SeasonNumber));
                int season_count = cursor.getInt(cursor.getColumnIndexOrThrow(Column.SeasonCount));
                String count_duration = cursor.getString(cursor.getColumnIndexOrThrow(Column.CountDuration));
                it = new Recent();
                it.setmMovieId(tmdb_id);
                it.setTitle(name);
                it.setThumbnail(thumb);
                it.setDate(date);
                it.setType(film_type);
                it.setEpisode_number(episode_number);
                it.setEpisode_count(episode_count);
                it.setSeason_number(season_number);
                it.setSeason_count(season_count);
                it.setPositionDuration(Long.parseLong(position_time));
                it.setDuration(Long.parseLong(count_duration));
            }
        }
        if (cursor != null)
            cursor.close();
        return it;
    }

    /**
     * Turns every row of the cursor into a Recent, in cursor order, and closes the cursor. A null
     * or empty cursor gives an empty list, never null. The list queries below depend on this
     * method keeping their sort order.
     */
    public static ArrayList<Recent> getItemFromCursor(Cursor cursor) {
        ArrayList<Recent> trackActivities = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // The do-while after moveToFirst reads the first row before the first moveToNext,
                // so no row is skipped.
                do {
                    int tmdb_id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.FilmID));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmName));
                    String thumb = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmThumb));
                    String date = cursor.getString(cursor.getColumnIndexOrThrow(Column.FilmDate));
                    int episode_number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.EpisodeNumber));
                    int episode_count = cursor.getInt(cursor.getColumnIndexOrThrow(Column.EpisodeCount));
                    String position_time = cursor.getString(cursor.getColumnIndexOrThrow(Column.PositionDuration));
                    String film_type = cursor.getString(cursor.getColumnIndexOrThrow(Column.Tmdb_type));
                    int season_number = cursor.getInt(cursor.getColumnIndexOrThrow(Column.SeasonNumber));
                    int season_count = cursor.getInt(cursor.getColumnIndexOrThrow(Column.SeasonCount));
                    String count_duration = cursor.getString(cursor.getColumnIndexOrThrow(Column.CountDuration));
                    Recent it = new Recent();
                    it.setmMovieId(tmdb_id);
                    it.setTitle(name);
                    it.setThumbnail(thumb);
                    it.setDate(date);
                    it.setType(film_type);
                    it.setEpisode_number(episode_number);
                    it.setEpisode_count(episode_count);
                    it.setSeason_number(season_number);
                    it.setSeason_count(season_count);
                    it.setPositionDuration(Long.parseLong(position_time));
                    it.setDuration(Long.parseLong(count_duration));
                    trackActivities.add(it);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return trackActivities;
    }

    /**
     * Returns the saved position for a movie. When no row exists it returns 0, because current
     * starts as "0" and is parsed unchanged.
     */
    public static long getCurrentDurationMovie(long movieId, SQLiteDatabase database) {
        String current = "0";
        Cursor cursor = database.rawQuery("select * from " + NAME + " where " + Column.FilmID + "=" + movieId + " AND " + Column.Tmdb_type + "='movie'", null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                current = cursor.getString(cursor.getColumnIndex(Column.PositionDuration));
            }
        }
        if (cursor != null)
            cursor.close();
        return Long.parseLong(current);
    }

    /**
     * Same as getCurrentDurationMovie but for one episode. For example, id 7, season 1, episode 3
     * reads only that episode's row, and returns 0 if the episode was never saved.
     */
    public static long getCurrentDurationShow(long movieId, int season_number, int episode_number, SQLiteDatabase database) {
        String current = "0";
        Cursor cursor = database.rawQuery("select * from " + NAME + " where " + Column.FilmID + "=" + movieId + " AND " + Column.Tmdb_type + "='tv' AND " + Column.SeasonNumber + "=" + season_number + " AND " + Column.EpisodeNumber + "=" + episode_number, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                current = cursor.getString(cursor.getColumnIndex(Column.PositionDuration));
            }
        }
        if (cursor != null)
            cursor.close();
        return Long.parseLong(current);
    }

    /**
     * Lists one entry per title id across both types, newest timestamp first. GROUP BY on the id
     * folds a show's many episode rows into a single entry.
     */
    public static ArrayList<Recent> getAllRecent(SQLiteDatabase database) {
        String GET_ALL_RECENT = "select distinct " + Column.FilmID + ", "
                + Column.FilmName + ", "
                + Column.FilmThumb + ", "
                + Column.FilmDate + ", "
                + Column.SeasonNumber + ", "
                + Column.SeasonCount + ", "
                + Column.EpisodeCount + ", "
                + Column.EpisodeNumber + ", "
                + Column.PositionDuration + ", "
                + Column.CountDuration + ", "
                + Column.TimeStamp + ", "
                + Column.Tmdb_type
                + " from " + NAME + " group by "
                + Column.FilmID + " ORDER BY "
                + Column.TimeStamp + " DESC";
        // The cursor is passed to getItemFromCursor, which maps it and closes it.
        return getItemFromCursor(database.rawQuery(GET_ALL_RECENT, null));
    }

    /**
     * Like getAllRecent, but limited to one type and using max(time_stamp). With a single max
     * aggregate, SQLite fills the other bare columns of each group from the row that holds the
     * maximum, so each title shows its most recently saved episode. The alias keeps the result
     * column named time_stamp, and ORDER BY sorts on it. Type is quoted into the SQL as text.
     */
    public static ArrayList<Recent> getAllRecentFromType(String Type, SQLiteDatabase database) {
        String GET_ALL_RECENT_FROM_TYPE = "select distinct " + Column.FilmID + ", "
                + Column.FilmName + ", "
                + Column.FilmThumb + ", "
                + Column.FilmDate + ", "
                + Column.SeasonNumber + ", "
                + Column.SeasonCount + ", "
                + Column.EpisodeCount + ", "
                + Column.EpisodeNumber + ", "
                + Column.PositionDuration + ", "
                + Column.CountDuration + ", "
                + "max(" + Column.TimeStamp + ") " + Column.TimeStamp + ", "
                + Column.Tmdb_type
                + " from " + NAME + " where " + Column.Tmdb_type + "='" + Type + "'"
                + " group by "
                + Column.FilmID + " ORDER BY "
                + Column.TimeStamp + " DESC";
        return getItemFromCursor(database.rawQuery(GET_ALL_RECENT_FROM_TYPE, null));
    }

}

/*
 * Stores favorites in one SQLite table, giving each row a local autoincrement key and finding rows
 * by the pair of external id and integer type. createTable builds the schema from the Column
 * names. addFavorite asks isFavorite first and inserts only when that pair is absent, and
 * deleteFavorite removes rows by the same pair. Both list queries pass their cursor to
 * getItemFromCursor, which turns each row into a Favorites object and closes the cursor.
 */
package com.mellelix.co.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelix.co.model.Favorites;

import java.util.ArrayList;

public class CollectionTable {

    /**
     * Every query here uses this table name, and DatabaseHelper.onUpgrade drops a table by the
     * same literal, so the two must change together.
     */
    public static final String NAME = "collection_table";

    /**
     * DatabaseHelper.onCreate calls this. The schema has no UNIQUE constraint, so SQLite itself
     * allows duplicate (id, type) rows and only the check in addFavorite keeps them out. An SQLite
     * INTEGER holds up to 8 bytes, enough for the time value that is read back with getLong.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(NAME).append("(");
        sql.append(Column.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append(Column.MOVIE_ID).append(" INTEGER,");
        sql.append(Column.MOVIE_TVID).append(" INTEGER,");
        sql.append(Column.MOVIE_IMDBID).append(" TEXT,");
        sql.append(Column.MOVIE_TITLE).append(" TEXT,");
        sql.append(Column.MOVIE_POSTER).append(" TEXT,");
        sql.append(Column.MOVIE_TYPE).append(" INTEGER,");
        sql.append(Column.MOVIE_YEAR).append(" INTEGER,");
        sql.append(Column.MOVIE_TIME_SAVE).append(" INTEGER ");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Duplicates are judged by tmdb id plus type only. Saving id 550 as type 1 and then id 550 as
     * type 2 gives two rows, while saving id 550 as type 1 twice leaves one. The poster-origin
     * value goes into the poster column and comes back later through setPosterUrl, not a setter of
     * the same name.
     */
    public static void addFavorite(Favorites favorite, SQLiteDatabase db) {
        if (!isFavorite(favorite.getTmdbId(), favorite.getType(), db)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Column.MOVIE_ID, favorite.getTmdbId());
            contentValues.put(Column.MOVIE_TVID, favorite.getTvdbId());
            contentValues.put(Column.MOVIE_IMDBID, favorite.getImdbId());
            contentValues.put(Column.MOVIE_POSTER, favorite.getPosterOrigin());
            contentValues.put(Column.MOVIE_TITLE, favorite.getName());
            contentValues.put(Column.MOVIE_TYPE, favorite.getType());
            contentValues.put(Column.MOVIE_YEAR, favorite.getYear());
            contentValues.put(Column.MOVIE_TIME_SAVE, favorite.getTimeSave());
            db.insert(NAME, null, contentValues);
        }
    }

    /**
     * Removes every row with this id and type. A call that matches no row deletes nothing and
     * raises no error.
     */
    public static void deleteFavorite(long id, int type, SQLiteDatabase db) {
        db.delete(NAME, Column.MOVIE_ID + "=" + id + " AND " + Column.MOVIE_TYPE + "=" + type, null);
    }

    /**
     * Returns true when the query yields at least one row. The cursor is closed before returning,
     * so no result set stays open.
     */
    public static boolean isFavorite(long id, int type, SQLiteDatabase db) {
        boolean isFavorite = false;
        String sqlQuery = "select * from " + NAME + " where " + Column.MOVIE_ID + "=" + id + " AND " + Column.MOVIE_TYPE + "=" + type;
        Cursor cursor = db.rawQuery(sqlQuery, null);
        if (cursor.getCount() > 0) {
            isFavorite = true;
        }
        cursor.close();
        return isFavorite;
    }

    /**
     * Returns rows of every type. An empty table gives an empty list, not null.
     */
    public static ArrayList<Favorites> getAllFavorite(SQLiteDatabase db) {
        String query = "select * from " + NAME;
        Cursor cursor = db.rawQuery(query, null);
        return getItemFromCursor(cursor);
    }

    /**
     * Same mapping as getAllFavorite, but only rows whose integer type column equals the argument.
     */
    public static ArrayList<Favorites> getListFavorite(SQLiteDatabase db, int type) {
        String query = "select * from " + NAME + " where " + Column.MOVIE_TYPE + "=" + type;
        Cursor cursor = db.rawQuery(query, null);
        return getItemFromCursor(cursor);
    }

    /**
     * Columns are looked up by name with getColumnIndexOrThrow, so the mapping works whatever
     * column order select * returns, but it throws IllegalArgumentException if a column is
     * missing. A null cursor or zero rows gives an empty list. On normal return the cursor has
     * been closed here, so callers must not use it afterwards.
     */
    public static ArrayList<Favorites> getItemFromCursor(Cursor cursor) {
        ArrayList<Favorites> allLink = new ArrayList<>();
        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int mId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.ID));
                        int mTmDbId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.MOVIE_ID));
                        String mImdbId = cursor.getString(cursor.getColumnIndexOrThrow(Column.MOVIE_IMDBID));
                        int mTvdbId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.MOVIE_TVID));
                        String mTitle = cursor.getString(cursor.getColumnIndexOrThrow(Column.MOVIE_TITLE));
                        int mType = cursor.getInt(cursor.getColumnIndexOrThrow(Column.MOVIE_TYPE));
                        String mPoster = cursor.getString(cursor.getColumnIndexOrThrow(Column.MOVIE_POSTER));
                        int mYear = cursor.getInt(cursor.getColumnIndexOrThrow(Column.MOVIE_YEAR));
                        // getLong keeps the full 64-bit value stored in the INTEGER column, where
                        // getInt would cut it to 32 bits.
                        long mTimeSave = cursor.getLong(cursor.getColumnIndexOrThrow(Column.MOVIE_TIME_SAVE));
                        Favorites tmp = new Favorites();
                        tmp.setId(mId);
                        tmp.setTmdbId(mTmDbId);
                        tmp.setImdbId(mImdbId);
                        tmp.setTvdbId(mTvdbId);
                        tmp.setType(mType);
                        tmp.setName(mTitle);
                        tmp.setYear(mYear);
                        tmp.setPosterUrl(mPoster);
                        tmp.setTimeSave(mTimeSave);
                        allLink.add(tmp);

                    } while (cursor.moveToNext());
                }
            }
        if (cursor != null)
            cursor.close();
        return allLink;
    }

    /**
     * The schema, the inserts and the cursor reader all share these names. Renaming one changes
     * the on-disk schema, and on existing installs that takes effect only after a DB_Ver increase
     * makes DatabaseHelper.onUpgrade drop and recreate the table.
     */
    public class Column {
        public static final String ID = "idp";
        public static final String MOVIE_ID = "favorite_id";
        public static final String MOVIE_TVID = "favorite_tvid";
        public static final String MOVIE_IMDBID = "favorite_imdb_id";
        public static final String MOVIE_TITLE = "favorite_title";
        public static final String MOVIE_POSTER = "favorite_poster";
        public static final String MOVIE_TYPE = "favorite_type";
        public static final String MOVIE_YEAR = "favorite_year";
        public static final String MOVIE_TIME_SAVE = "favorite_time_save";
    }

}

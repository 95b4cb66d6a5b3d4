/*
 * Opens the app's SQLite database through SQLiteOpenHelper and puts the calls for the watch list,
 * recent, history and favorite tables behind one object. Each public method gets a readable or
 * writable handle from the helper and passes it to a static method on the matching table class,
 * which builds and runs the SQL. onCreate builds the tables on first open. onUpgrade drops and
 * rebuilds them when DB_Ver rises, so their stored rows do not survive a version change. Some
 * reads are wrapped in a transaction that is begun and ended around the single table call.
 */
package com.mellelix.co.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.History;
import com.mellelix.co.model.Recent;
import com.mellelix.co.model.WatchList;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Directory holding the app's databases: /data/data/&lt;package&gt;/databases/
     */
    private String DB_PATH;

    public static String DB_NAME = "TerraDatabase";

    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file. A higher
     * value makes it call onUpgrade on the next open, which here wipes and recreates the tables.
     */
    public static int DB_Ver = 6;

    private SQLiteDatabase db;

    private Context mContext;

    /**
     * Only the one-argument constructor fills DB_PATH and mContext; this constructor leaves both
     * unset.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the fixed name and version above, so every instance built this way opens the same
     * database file and shares one schema version.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_Ver);
        DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        this.mContext = context;
    }

    /**
     * Runs when the helper creates a new database file, and again from onUpgrade after the drops.
     * It builds all four tables, each from its own table class's schema.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //create table
        WatchListTable.createTable(sqLiteDatabase);
        RecentTable.createTable(sqLiteDatabase);
        HistoryTable.createTable(sqLiteDatabase);
        CollectionTable.createTable(sqLiteDatabase);
    }

    /**
     * Any version change that reaches here drops the four named tables and rebuilds them, so
     * favorites, history and the other stored rows are lost. IF EXISTS keeps a DROP from failing
     * when a table was never created. Each literal must equal the NAME its table class uses;
     * otherwise the CREATE TABLE in onCreate meets a table that still exists and fails.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // call delete all table
        db.execSQL("DROP TABLE IF EXISTS trakt_bookmark");
        db.execSQL("DROP TABLE IF EXISTS table_recent_filmplus");
        db.execSQL("DROP TABLE IF EXISTS history_table");
        db.execSQL("DROP TABLE IF EXISTS collection_table");

        //call method create all table
        onCreate(db);
    }

    /**
     * WatchListTable
     */
    public void addWatchList(WatchList item, int type) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserts only when checkExitsNotTraktype reports no row for the item's movie id.
        if (!WatchListTable.checkExitsNotTraktype(item.getmMovieId(), db)) {
            WatchListTable.addWatchList(item, db);
        }
    }

    /**
     * No existence check is made here, so any guard against duplicates is left to
     * WatchListTable.addWatchList.
     */
    public void addWatchList(WatchList item) {
        SQLiteDatabase db = this.getWritableDatabase();
        WatchListTable.addWatchList(item, db);
    }

    public void addBookmarkEpisode(WatchList item, int numberBookmark) {
        SQLiteDatabase db = this.getWritableDatabase();
        WatchListTable.addBookmarkEpisode(item, db);
    }

    public void addWatchListSeason(WatchList item) {
        SQLiteDatabase db = this.getWritableDatabase();
        WatchListTable.addBookmarkSeason(item, db);
    }

    /**
     * The lookup runs inside a transaction that is marked successful before it ends. If checkExits
     * throws, the stack trace is printed and false is returned, and finally still ends the
     * transaction.
     */
    public boolean isWatchList(String id, int type) {
        boolean existItem = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            db.beginTransaction();
            existItem = WatchListTable.checkExits(id, type, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return existItem;
    }

    public boolean isBookmarkNoTraktType(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return WatchListTable.checkExitsNotTraktype(id, db);
    }

    public boolean isBookmarkEpisode(String id, int number, int position) {
        SQLiteDatabase db = this.getWritableDatabase();
        return WatchListTable.checkExitsEpisode(id, number, position, db);
    }

    public boolean isBookmarkSeason(String id, int position) {
        SQLiteDatabase db = this.getWritableDatabase();
        return WatchListTable.checkExitsSeason(id, position, db);
    }

    public ArrayList<WatchList> getAllItemWatchlist() {
        SQLiteDatabase db = this.getReadableDatabase();
        return WatchListTable.getAllWatchList(db);
    }

    public void deleteWatchList(String id, int type) {
        // This write goes through getReadableDatabase. SQLiteOpenHelper normally returns the same
        // writable database from it and opens read-only only when a writable open fails.
        SQLiteDatabase db = this.getReadableDatabase();
        WatchListTable.deleteWatchList(id, type, db);
    }

    public ArrayList<WatchList> getAllWatchList(int mType) {
        SQLiteDatabase db = getReadableDatabase();
        return WatchListTable.getAllItemType(db, mType);
    }

    /**
     * RecentTable
     */
    public void addAndUpdateRecent(Recent rw) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Routing depends on the exact string "movie": any other type goes to the show path, and a
        // null type throws NullPointerException.
        if (rw.getType().equals("movie")) {
            RecentTable.addAndUpdateRecentMovie(rw, db);
        } else {
            RecentTable.addAndUpdateRecentShow(rw, db);
        }
    }

    public ArrayList<Recent> getAllRecent() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The transaction only brackets a read and is never marked successful, so ending it rolls
        // back. That matters only if something inside the table call wrote.
        db.beginTransaction();
        ArrayList<Recent> listRecentFinal = RecentTable.getAllRecent(db);
        db.endTransaction();
        return listRecentFinal;
    }

    public void deleteRecent(long id, String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        RecentTable.deleteRecent(id, type, db);
    }

    public Recent getRecentMovieFromId(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return RecentTable.getRecentMovieFromId(id, db);
    }

    public Recent getRecentFromShow(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return RecentTable.getRecentShowFromId(id, db);
    }


    public ArrayList<Recent> getRecentFromType(String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Same transaction bracketing as getAllRecent: begun and ended around one read without
        // being marked successful.
        db.beginTransaction();
        ArrayList<Recent> recentsReturn = RecentTable.getAllRecentFromType(type, db);
        db.endTransaction();
        return recentsReturn;
    }

    public boolean isRecentMovie(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return RecentTable.checkExistMovie(id, db);
    }

    /**
     * RecentTable decides whether the show has an entry for this episode number and position.
     */
    public boolean isRecentShow(long id, int number, int position) {
        SQLiteDatabase db = this.getWritableDatabase();
        return RecentTable.checkExistEpisode(id, number, position, db);
    }

    // get current duration

    public long getCurrentDurationShow(long id, int number, int position) {
        SQLiteDatabase db = this.getReadableDatabase();
        return RecentTable.getCurrentDurationShow(id, number, position, db);
    }

    public long getCurrentDurationMovie(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return RecentTable.getCurrentDurationMovie(id, db);
    }

    /**
     * History Table
     */

    public void addHistoryShow(long id, String title, String type, int numberSeason, int numberEpisode) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The order changes between the two signatures: HistoryTable.addWatchedEpisode takes type
        // before title, so the two strings must not be swapped here.
        HistoryTable.addWatchedEpisode(id, type, title, numberSeason, numberEpisode, db);
    }

    public void addHistoryMovie(long movieId, String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        HistoryTable.addWatchedMovies(movieId, title, db);
    }

    public boolean isHistoryShow(long idShow, int seasonNumber, int episodeNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isWatched;
        // Same read-only transaction bracketing as getAllRecent. HistoryTable matches on show id,
        // season and episode only.
        db.beginTransaction();
        isWatched = HistoryTable.isWatchedEpisode(idShow, seasonNumber, episodeNumber, db);
        db.endTransaction();
        return isWatched;
    }

    public boolean isHistoryMovie(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isHistoryMovie;
        // Matches only rows stored with type "movie", so a show episode with the same id does not
        // count.
        db.beginTransaction();
        isHistoryMovie = HistoryTable.isWatchedMovie(id, db);
        db.endTransaction();
        return isHistoryMovie;
    }


    public ArrayList<History> getAllHistory() {
        SQLiteDatabase db = this.getReadableDatabase();
        return HistoryTable.getAllItemType(db);
    }

    public void deleteHistoryEpisode(long idShow, int seasonNumber, int epiNumber) {
        // Removes the episode row through the handle from getReadableDatabase, in the same way as
        // deleteWatchList.
        SQLiteDatabase db = this.getReadableDatabase();
        HistoryTable.deleteWatchedEpisode(idShow, seasonNumber, epiNumber, db);
    }

    public void deleteHistoryMovies(long idMovie) {
        SQLiteDatabase db = this.getReadableDatabase();
        HistoryTable.deleteWatchedMovies(idMovie, db);
    }


    /**
     * Collection Table
     */


    public void addFavorite(Favorites favorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        CollectionTable.addFavorite(favorite, db);
    }

    public ArrayList<Favorites> getAllFavorite() {
        SQLiteDatabase db = this.getReadableDatabase();
        return CollectionTable.getAllFavorite(db);
    }


    public ArrayList<Favorites> getListFavorite(int type){
        SQLiteDatabase db = this.getReadableDatabase();
        // The filtered favorites read is bracketed like getAllRecent, without being marked
        // successful.
        db.beginTransaction();
        ArrayList<Favorites> listFavorites = CollectionTable.getListFavorite(db,type);
        db.endTransaction();
        return listFavorites;
    }


    public void deleteFavorite(long id, int type) {
        SQLiteDatabase db = this.getReadableDatabase();
        CollectionTable.deleteFavorite(id, type, db);
    }

    /**
     * A locked database during open or query is reported as not favorite instead of being thrown.
     * Other SQLite exceptions still reach the caller.
     */
    public boolean isFavorite(long id, int type) {
        try {
            boolean exists;
            SQLiteDatabase db = this.getReadableDatabase();
            db.beginTransaction();
            exists = CollectionTable.isFavorite(id, type, db);
            db.endTransaction();
            return exists;
        } catch (SQLiteDatabaseLockedException ignored) {
            return false;
        }
    }


}

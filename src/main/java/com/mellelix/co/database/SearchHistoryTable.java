/*
 * Keeps a history of search keywords in its own SQLite database file, one row per keyword with the
 * time it was last searched, in seconds. insertKeyword adds a keyword or refreshes its time.
 * getHistorySearch and getSuggestFromDb read keywords back newest first, and both pass their
 * cursor to getKeywords, which collects the text and closes the cursor.
 */
package com.mellelix.co.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTable extends SQLiteOpenHelper {
    private static final String DB_NAME = "history_search.db";
    /**
     * A higher version only triggers onUpgrade, which does nothing, so the existing table stays as
     * it is.
     */
    private static final int DB_VERSION = 15;

    private final String TABLE_KEYWORD_HISTORY = "keyword";
    private final String COLUMN_ID = "id";
    private final String COLUMN_KEYWORD = "keyword";
    private final String COLUMN_TIME_SEARCH = "time_search";

    public SearchHistoryTable(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_KEYWORD_HISTORY = "CREATE TABLE " + TABLE_KEYWORD_HISTORY + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_KEYWORD + " TEXT, " +
                COLUMN_TIME_SEARCH + " INTEGER" + ");";
        db.execSQL(CREATE_KEYWORD_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * The row id is keyword.hashCode(), so the same string always maps to the same row. Searching
     * a word twice leaves one row holding the later time. A null keyword throws
     * NullPointerException.
     */
    public void insertKeyword(String keyword) {
        ContentValues contentValues = new ContentValues();
        if (isHasKeyword(keyword.hashCode())) {
            contentValues.put(COLUMN_TIME_SEARCH, System.currentTimeMillis() / 1000);
            this.getWritableDatabase().update(TABLE_KEYWORD_HISTORY, contentValues, COLUMN_ID + "=?",
                    new String[]{Integer.toString(keyword.hashCode())});
        } else {
            contentValues.put(COLUMN_ID, keyword.hashCode());
            contentValues.put(COLUMN_KEYWORD, keyword);
            contentValues.put(COLUMN_TIME_SEARCH, System.currentTimeMillis() / 1000);
            // The nullColumnHack argument is the id column. It would matter only if the values
            // were empty, and here they never are.
            this.getWritableDatabase().insert(TABLE_KEYWORD_HISTORY, COLUMN_ID, contentValues);
        }
    }

    private boolean isHasKeyword(int keyId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_KEYWORD_HISTORY + " WHERE " + COLUMN_ID + "=?", new String[]{Integer.toString(keyId)});
        boolean hasKeyword = cursor.getCount() > 0;
        cursor.close();
        return hasKeyword;
    }

    public void deleteAllRow() {
        this.getWritableDatabase().execSQL("delete from " + TABLE_KEYWORD_HISTORY);
    }

    /**
     * Returns the newest keywords first, at most limit of them. In SQLite a negative LIMIT means
     * no upper bound.
     */
    public List<String> getHistorySearch(int limit) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_KEYWORD_HISTORY + " ORDER BY " + COLUMN_TIME_SEARCH + " DESC "
                + " LIMIT " + limit, null);
        return getKeywords(cursor);
    }

    /**
     * Matches substrings because the keyword is wrapped in %, so "cat" matches "concatenate". A %
     * or _ inside the keyword also acts as a wildcard.
     */
    public List<String> getSuggestFromDb(String keyword, int limit) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_KEYWORD_HISTORY + " WHERE " + COLUMN_KEYWORD + " LIKE ?" + " ORDER BY " + COLUMN_TIME_SEARCH + " DESC " + " LIMIT " + limit,
                new String[]{"%" + keyword + "%"});
        return getKeywords(cursor);
    }

    /**
     * Collects the keyword column of each row in cursor order, then closes the cursor. A fresh
     * cursor starts before the first row, so the first moveToNext lands on row one.
     */
    private List<String> getKeywords(Cursor cursor) {
        List<String> keywords = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String keyword = cursor.getString(cursor.getColumnIndex(COLUMN_KEYWORD));
                keywords.add(keyword);
            }
        }
        cursor.close();
        return keywords;
    }

}

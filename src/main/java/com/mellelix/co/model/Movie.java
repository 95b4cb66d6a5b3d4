/*
 * Grid item for one TMDB title, filled by setters. type can be given either as an int or as a
 * media-type string, the poster path becomes a full URL only on read, and history and favorite are
 * flags the caller sets.
 */
package com.mellelix.co.model;

import android.text.TextUtils;

import com.mellelix.co.commons.Constants;

/**
 * One TMDB title in a grid. type is 0 for a movie and 1 for a TV show; the String setter maps
 * "movie" to 0 and anything else ("tv") to 1. thumb holds the raw TMDB poster path and year the
 * whole release or first-air date string.
 */
public class Movie {

    private long id;
    private String title = "";
    private int type;
    private boolean history;
    private boolean favorite;
    private String thumb = "";
    private String cover = "";
    private String overview = "";
    private String year = "";

    public Movie() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType(String type) {
        // equals is called on the constant, so null or any value other than Constants.TYPE_MOVIE
        // becomes 1 without throwing.
        this.type = Constants.TYPE_MOVIE.equals(type) ? 0 : 1;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Full w342 poster URL, or "" when no poster path is set.
     */
    public String getThumb() {
        // null or "" gives "". Otherwise one leading slash is dropped, so "/x.jpg" is appended to
        // THUMB_DEFAULT as "x.jpg".
        return TextUtils.isEmpty(thumb) ? "" : Constants.THUMB_DEFAULT + thumb.replaceFirst("^/", "");
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * The year part of the date, e.g. "2019-05-01" gives "2019".
     */
    public String getYearSplit() {
        // Keeps the text before the first "-". "2019-05-01" gives "2019", a string without a dash
        // comes back whole, and a string starting with "-" gives "".
        return TextUtils.isEmpty(year) ? "" : year.split("-")[0];
    }
}

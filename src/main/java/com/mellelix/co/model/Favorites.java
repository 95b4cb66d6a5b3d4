/*
 * Plain favourite record built with setters. It keeps the TMDB, TVDB and IMDb identifiers side by
 * side and the poster path raw, and derives the full URL only on read.
 */
package com.mellelix.co.model;

import android.text.TextUtils;

import com.mellelix.co.commons.Constants;

/**
 * A saved favourite. type is 1 for a movie and 0 for a show. posterUrl holds the raw TMDB poster
 * path: getPosterOrigin returns it as stored, getPosterUrl as a full image URL. timeSave is the
 * time it was saved, in seconds.
 */
public class Favorites {

    private int id;
    /**
     * tmdbId and tvdbId are 0 until set, while imdbId, name and posterUrl stay null.
     */
    private long tmdbId;
    private long tvdbId;
    private String imdbId;
    private String name;
    private String posterUrl;
    private int type;
    /**
     * year is an int and stays 0 until set.
     */
    private int year;
    private long timeSave;

    public Favorites() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTmdbId() {
        return tmdbId;
    }

    public void setTmdbId(long tmdbId) {
        this.tmdbId = tmdbId;
    }

    public long getTvdbId() {
        return tvdbId;
    }

    public void setTvdbId(long tvdbId) {
        this.tvdbId = tvdbId;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored path unchanged, which may be null or start with a slash.
     */
    public String getPosterOrigin() {
        return posterUrl;
    }

    /**
     * Full w342 poster URL, or "" when no poster path is set.
     */
    public String getPosterUrl() {
        // Because isEmpty treats null as empty, a favourite without a poster gives "" rather than
        // throwing. For example, "/p.jpg" gives THUMB_DEFAULT + "p.jpg".
        return TextUtils.isEmpty(posterUrl) ? "" : Constants.THUMB_DEFAULT + posterUrl.replaceFirst("^/", "");
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getTimeSave() {
        return timeSave;
    }

    public void setTimeSave(long timeSave) {
        this.timeSave = timeSave;
    }
}

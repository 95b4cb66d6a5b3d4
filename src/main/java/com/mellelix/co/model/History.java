/*
 * Setter-only record of one watched item; nothing in this class reads the fields back.
 */
package com.mellelix.co.model;

/**
 * One watched entry: a movie (type "movie") or one episode of a show.
 */
public class History {

    private int id;
    private long mFilmId;
    private String mTitle;
    private String mType;
    /**
     * For a movie entry, episodeNumber and seasonNumber keep their default 0 unless a caller sets
     * them.
     */
    private int episodeNumber;
    private int seasonNumber;

    public History() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setmFilmId(long mFilmId) {
        this.mFilmId = mFilmId;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }
}

/*
 * Bookmark record filled by setters, holding a TMDB type string and a Trakt type code together.
 * Its id is a String, unlike the long ids in Movie and Recent.
 */
package com.mellelix.co.model;

/**
 * A watch-list (bookmark) entry: a movie, show, season or episode. tmdb_type is "movie" or "tv";
 * trakt_type is Constants.TRAKT_MOVIE / TRAKT_TVSHOW / TRAKT_SEASON / TRAKT_EPISODE.
 */
public class WatchList {

    private String mMovieId;
    private String name;
    private String year;
    /**
     * info, thumb and cover are returned exactly as stored, with no URL building as in Movie.
     */
    private String info;
    private String thumb;
    private String cover;
    /**
     * season_number and episode_number default to 0, and which of them matter depends on
     * trakt_type.
     */
    private int season_number;
    private int episode_number;
    private String tmdb_type;
    private int trakt_type;

    public WatchList() {
    }

    public String getmMovieId() {
        return mMovieId;
    }

    public void setmMovieId(String mMovieId) {
        this.mMovieId = mMovieId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getSeason_number() {
        return season_number;
    }

    public void setSeason_number(int season_number) {
        this.season_number = season_number;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(int episode_number) {
        this.episode_number = episode_number;
    }

    public String getTmdb_type() {
        return tmdb_type;
    }

    public void setTmdb_type(String tmdb_type) {
        this.tmdb_type = tmdb_type;
    }

    public void setTrakt_type(int trakt_type) {
        this.trakt_type = trakt_type;
    }
}

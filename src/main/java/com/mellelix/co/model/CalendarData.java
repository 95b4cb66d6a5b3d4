/*
 * Plain holder for one calendar row, filled through setters after the no-argument constructor. The
 * show is kept as a whole Movie object, so a row carries the Movie's title and poster accessors
 * along with the episode data.
 */
package com.mellelix.co.model;

/**
 * One row of the airing calendar: the show (as a Movie), the air day and the episode.
 */
public class CalendarData {

    /**
     * Named in the plural but holds a single Movie, and stays null until setMovies is called.
     */
    private Movie movies;
    private String time;
    private int season;
    private int episode;
    private String episodeTitle;

    public CalendarData() {
    }

    public Movie getMovies() {
        return movies;
    }

    public void setMovies(Movie movies) {
        this.movies = movies;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }
}

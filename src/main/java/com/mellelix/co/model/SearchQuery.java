/*
 * Immutable query value: all five fields are final and set by the single constructor, so an
 * instance cannot change after it is built.
 */
package com.mellelix.co.model;

/**
 * What the stream-link scrapers search for: a title, its year, the type (0 movie, 1 tv show) and,
 * for a show, the season and episode numbers.
 */
public class SearchQuery {

    private final String title;
    private final String year;
    /**
     * Uses the same 0 and 1 codes that Movie.getType returns.
     */
    private final int type;
    private final int season;
    private final int episode;

    public SearchQuery(String title, String year, int type, int season, int episode) {
        this.title = title;
        this.year = year;
        this.type = type;
        this.season = season;
        this.episode = episode;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public int getType() {
        return type;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisode() {
        return episode;
    }
}

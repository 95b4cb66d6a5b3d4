/*
 * Mutable stream-link row filled by setters. The text fields default to "" so toString never
 * prints "null" unless a setter passes null, and both colour ints are 0 until set.
 */
package com.mellelix.co.model;

/**
 * One playable stream found for a title. realSize is the estimated size in GB; colorCode is the
 * ARGB colour of the row text, colorTwo that of the second info part.
 */
public class Link {

    private String url = "";
    private String quality = "";
    private String host = "";
    private String infoTwo = "";
    private double realSize;
    private int colorCode;
    private int colorTwo;

    public Link() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInfoTwo(String infoTwo) {
        this.infoTwo = infoTwo;
    }

    public void setRealSize(double realSize) {
        this.realSize = realSize;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public void setColorTwo(int colorTwo) {
        this.colorTwo = colorTwo;
    }

    /**
     * The row text of the link list, e.g. "720p - SeriesNine - GG - 1.3 GB [ speed: high, quality: high ]".
     */
    @Override
    public String toString() {
        // realSize is concatenated as a double, so 1.3 prints as "1.3" and 2 prints as "2.0".
        // infoTwo follows "GB " with no separator of its own.
        return quality + " - " + host + " - " + realSize + " GB " + infoTwo;
    }
}

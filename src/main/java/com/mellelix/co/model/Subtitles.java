/*
 * Parcelable subtitle search hit that carries its display name, download link, encoding, country
 * and provider between Android components. Every field starts null, or 0 for index, and is filled
 * by setters. writeToParcel and the Parcel constructor must keep the same order: five strings,
 * then the int index.
 */
package com.mellelix.co.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subtitle file found by a search. url is the (zip) download link, source the provider name,
 * index the language slot it was searched for (1 first language, 2 second).
 */
public class Subtitles implements Parcelable {

    private String name;
    private String url;
    private String encoding;
    private String countryName;
    private String source;
    /**
     * index stays 0 until set, which matches neither language slot.
     */
    private int index;

    public Subtitles() {
    }

    /**
     * Unset string fields are written as null and come back null after parcelling, so readers of a
     * rebuilt object still need null checks.
     */
    protected Subtitles(Parcel in) {
        name = in.readString();
        url = in.readString();
        encoding = in.readString();
        countryName = in.readString();
        source = in.readString();
        index = in.readInt();
    }

    public static final Creator<Subtitles> CREATOR = new Creator<Subtitles>() {
        @Override
        public Subtitles createFromParcel(Parcel in) {
            return new Subtitles(in);
        }

        @Override
        public Subtitles[] newArray(int size) {
            return new Subtitles[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(encoding);
        dest.writeString(countryName);
        dest.writeString(source);
        // index is written last, after the five strings, matching the read order.
        dest.writeInt(index);
    }
}

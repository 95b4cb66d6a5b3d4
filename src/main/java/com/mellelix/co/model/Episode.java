/*
 * Parcelable episode record that stores the raw still path and builds full image URLs only when
 * they are read, one base for phones and one for TV. String fields default to "" so getters return
 * non-null on a fresh object, unless a setter is given null. The protected Parcel constructor
 * mirrors writeToParcel field for field.
 */
package com.mellelix.co.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mellelix.co.commons.Constants;

/**
 * One episode of a season. thumb holds the raw TMDB still path ("" when there is none).
 */
public class Episode implements Parcelable {

    private int id;
    private String name = "";
    private String thumb = "";
    private String overview = "";
    /**
     * episode_number and season_number stay 0 until set.
     */
    private int episode_number;
    private int season_number;
    private String date = "";

    public Episode() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field needs the same
     * position in both methods or every later value shifts.
     */
    protected Episode(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumb = in.readString();
        overview = in.readString();
        episode_number = in.readInt();
        season_number = in.readInt();
        date = in.readString();
    }

    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Full w342 still URL for phones, or "" when no still path is set.
     */
    public String getThumb() {
        // TextUtils.isEmpty covers both null and "". replaceFirst strips one leading slash, so
        // "/abc.jpg" is appended as "abc.jpg", and a path without a slash is appended unchanged.
        return TextUtils.isEmpty(thumb) ? "" : Constants.THUMB_DEFAULT + thumb.replaceFirst("^/", "");
    }

    /**
     * Full w1280 still URL for TV / large screens, or "" when no still path is set.
     */
    public String getThumbTV() {
        // Same path handling as getThumb; only the base prefix differs.
        return TextUtils.isEmpty(thumb) ? "" : Constants.COVER_DEFAULT_TV + thumb.replaceFirst("^/", "");
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(int episode_number) {
        this.episode_number = episode_number;
    }

    public void setSeason_number(int season_number) {
        this.season_number = season_number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(overview);
        dest.writeInt(episode_number);
        dest.writeInt(season_number);
        dest.writeString(date);
    }
}

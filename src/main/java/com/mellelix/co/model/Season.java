/*
 * Parcelable season record that keeps the raw poster path and builds the full URL only on read.
 * String fields start as "" so getters return non-null on a fresh object unless a setter passes
 * null, and number is 0 until set. The Parcel constructor reads in the order writeToParcel writes:
 * id as a long, then name, thumb, overview and year as strings, then number as an int.
 */
package com.mellelix.co.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mellelix.co.commons.Constants;

/**
 * One season of a show. thumb holds the raw TMDB poster path and year the whole air date string.
 */
public class Season implements Parcelable {

    /**
     * id is a long here, while Episode uses an int id.
     */
    private long id;
    private String name = "";
    private String thumb = "";
    private String overview = "";
    /**
     * year keeps the whole air date, and nothing in this class cuts out the year part.
     */
    private String year = "";
    private int number;

    public Season() {
    }

    protected Season(Parcel in) {
        id = in.readLong();
        name = in.readString();
        thumb = in.readString();
        overview = in.readString();
        year = in.readString();
        number = in.readInt();
    }

    public static final Creator<Season> CREATOR = new Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel in) {
            return new Season(in);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Full w342 poster URL, or "" when no poster path is set.
     */
    public String getThumb() {
        // isEmpty covers both null and "". replaceFirst drops one leading slash, so "/s1.jpg" is
        // appended to THUMB_DEFAULT as "s1.jpg".
        return TextUtils.isEmpty(thumb) ? "" : Constants.THUMB_DEFAULT + thumb.replaceFirst("^/", "");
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

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(overview);
        dest.writeString(year);
        dest.writeInt(number);
    }
}

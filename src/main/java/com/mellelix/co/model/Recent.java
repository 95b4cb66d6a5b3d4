/*
 * Parcelable continue-watching entry that carries the playback position together with the title,
 * artwork and episode data, so it can travel between Android components. The Parcel constructor
 * and writeToParcel must keep the same field order. setType rewrites the numeric codes "0" and
 * "1", so getType returns the name form for those inputs.
 */
package com.mellelix.co.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellelix.co.commons.Constants;

/**
 * A "continue watching" entry: a movie, or one episode of a show, with the playback position and
 * length in ms. type is "movie" or "tv"; the numeric codes "0" and "1" are stored as those names.
 */
public class Recent implements Parcelable {

    private long mMovieId;
    private String title;
    private String date;
    private String thumbnail;
    /**
     * The season and episode numbers and counts describe a show episode; for a movie they stay 0
     * unless set.
     */
    private int season_number;
    private int season_count;
    private int episode_number;
    private int episode_count;
    /**
     * positionDuration and duration are both 0 until set and are carried as longs.
     */
    private long positionDuration;
    private long duration;
    private String type;

    public Recent() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: a long, three strings, four ints,
     * two longs, then a string. A mismatch would shift every later value.
     */
    protected Recent(Parcel in) {
        mMovieId = in.readLong();
        title = in.readString();
        date = in.readString();
        thumbnail = in.readString();
        season_number = in.readInt();
        season_count = in.readInt();
        episode_number = in.readInt();
        episode_count = in.readInt();
        positionDuration = in.readLong();
        duration = in.readLong();
        type = in.readString();
    }

    public static final Creator<Recent> CREATOR = new Creator<Recent>() {
        @Override
        public Recent createFromParcel(Parcel in) {
            return new Recent(in);
        }

        @Override
        public Recent[] newArray(int size) {
            return new Recent[size];
        }
    };

    public long getmMovieId() {
        return mMovieId;
    }

    public void setmMovieId(long mMovieId) {
        this.mMovieId = mMovieId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getSeason_number() {
        return season_number;
    }

    public void setSeason_number(int season_number) {
        this.season_number = season_number;
    }

    public int getSeason_count() {
        return season_count;
    }

    public void setSeason_count(int season_count) {
        this.season_count = season_count;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(int episode_number) {
        this.episode_number = episode_number;
    }

    public int getEpisode_count() {
        return episode_count;
    }

    public void setEpisode_count(int episode_count) {
        this.episode_count = episode_count;
    }

    public long getPositionDuration() {
        return positionDuration;
    }

    public void setPositionDuration(long positionDuration) {
        this.positionDuration = positionDuration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Only the exact strings "0" and "1" are rewritten; null, "movie", "tv" or anything else
        // is stored as given.
        if ("0".equals(type)) {
            type = Constants.TYPE_MOVIE;
        } else if ("1".equals(type)) {
            type = Constants.TYPE_TV;
        }
        // Assigns the possibly rewritten parameter, so setType("1") stores Constants.TYPE_TV.
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id and the two durations are written as longs and the counts as ints, matching the
        // read calls one for one.
        dest.writeLong(mMovieId);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(thumbnail);
        dest.writeInt(season_number);
        dest.writeInt(season_count);
        dest.writeInt(episode_number);
        dest.writeInt(episode_count);
        dest.writeLong(positionDuration);
        dest.writeLong(duration);
        dest.writeString(type);
    }
}

/*
 * Parcelable category value that can be passed between Android components. The Parcel constructor
 * and writeToParcel must read and write id, name and config in the same order, and CREATOR
 * rebuilds instances from that stream.
 */
package com.mellelix.co.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A genre or list category. config marks a category whose list comes from the remote config.
 */
public class Category implements Parcelable {

    private int id;
    private String name;
    private boolean config;

    public Category() {
    }

    /**
     * The two-argument constructor leaves config false, so a config-driven category needs a
     * setConfig(true) call afterwards.
     */
    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // config travels as one byte, 1 for true and 0 for false, and any non-zero byte reads back
        // as true.
        config = in.readByte() != 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isConfig() {
        return config;
    }

    public void setConfig(boolean config) {
        this.config = config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (config ? 1 : 0));
    }
}

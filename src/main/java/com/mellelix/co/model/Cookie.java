/*
 * Holds a cookie string with its domain and user agent so Android can pass it between components
 * as a Parcelable. The parcel constructor reads the three strings in the same order that
 * writeToParcel writes them.
 */
package com.mellelix.co.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Cookie implements Parcelable {

    /**
     * cookie starts as an empty string, while domain and userAgent stay null until their setters
     * run.
     */
    private String cookie = "", domain, userAgent;

    public Cookie() {
    }

    /**
     * The read order must match writeToParcel (cookie, domain, userAgent); changing the order on
     * either side would put values into the wrong fields.
     */
    protected Cookie(Parcel in) {
        cookie = in.readString();
        domain = in.readString();
        userAgent = in.readString();
    }

    public static final Creator<Cookie> CREATOR = new Creator<Cookie>() {
        @Override
        public Cookie createFromParcel(Parcel in) {
            return new Cookie(in);
        }

        @Override
        public Cookie[] newArray(int size) {
            return new Cookie[size];
        }
    };

    public String getCookie() {
        return cookie;
    }

    public String getDomain() {
        return domain;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cookie);
        dest.writeString(domain);
        dest.writeString(userAgent);
    }

}

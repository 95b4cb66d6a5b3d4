/*
 * Receives each accepted stream's URL, its host name and an integer type.
 */
package com.mellelix.co.moviesjoy;

public interface StreamListener {
    void onStream(String url, String host, int type);
}

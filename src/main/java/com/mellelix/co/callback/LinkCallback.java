/*
 * Declares the three outcomes a link-resolving step reports to its caller, with one method for
 * each.
 */
package com.mellelix.co.callback;

/**
 * The result of resolving a stream link: the playable URL, an error, or a timeout after the given
 * number of seconds.
 */
public interface LinkCallback {
    void onLinkResolved(String fileId, String vType);

    void onError(String url, int code, String type, String fileId);

    void timeout(int seconds);
}

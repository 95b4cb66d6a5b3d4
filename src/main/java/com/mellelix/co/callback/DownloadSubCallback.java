/*
 * Reports a subtitle download's start, its saved path on success, or its failure.
 */
package com.mellelix.co.callback;

public interface DownloadSubCallback {
    void downloadSubStart();

    void downloadSubSuccess(String path);

    void downloadSubError();

}

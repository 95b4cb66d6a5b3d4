/*
 * Reports an unzip's start, the extracted subtitle path on success, or an error.
 */
package com.mellelix.co.callback;

public interface UnZipListener {
    void unZipStart();

    void unzipSuccess(String pathSub);

    void unZipError();
}

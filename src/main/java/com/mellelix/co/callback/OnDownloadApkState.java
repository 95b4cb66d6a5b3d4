package com.mellelix.co.callback;

import java.io.File;

/**
 * Reports a download's start, its resulting file on success, or its error.
 */
public interface OnDownloadApkState {
    void onDownloadStart();

    void onDownloadSuccess(File file);

    void onDownloadError();
}

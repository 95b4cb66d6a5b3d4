package com.mellelix.co.callback;

import java.io.File;

/**
 * Reports an update's start, its progress as an integer percent, the resulting file, or an error.
 */
public interface OnUpdateCallback {
    void onUpdateStart();

    void onUpdateProgress(int percent);

    void onUpdateSuccess(File file);

    void onUpdateError();
}

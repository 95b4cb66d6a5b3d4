/*
 * Wraps an OnDownloadApkState in an OnUpdateCallback and passes it to UpdateApkTask, mapping
 * start, success and error one to one and discarding progress.
 */
package com.mellelix.co.task;

import com.mellelix.co.callback.OnDownloadApkState;
import com.mellelix.co.callback.OnUpdateCallback;

import java.io.File;

/**
 * Downloads an APK (execute with url, name) the way UpdateApkTask does, reporting through
 * OnDownloadApkState: start, then the file or an error. Progress is not reported.
 */
public class DownloadApkTask extends UpdateApkTask {

    public DownloadApkTask(final OnDownloadApkState state) {
        // The anonymous callback captures state, so a null state fails only when the first event
        // fires.
        super(new OnUpdateCallback() {
            @Override
            public void onUpdateStart() {
                state.onDownloadStart();
            }

            @Override
            public void onUpdateProgress(int percent) {
            }

            @Override
            public void onUpdateSuccess(File file) {
                state.onDownloadSuccess(file);
            }

            @Override
            public void onUpdateError() {
                state.onDownloadError();
            }
        }, null);
    }
}

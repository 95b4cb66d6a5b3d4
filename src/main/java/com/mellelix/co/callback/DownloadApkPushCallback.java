/*
 * Callback that receives the downloaded APK file once its download succeeds.
 */
package com.mellelix.co.callback;

import java.io.File;

public interface DownloadApkPushCallback {
    void onDownloadApkSuccess(File pathApk);
}

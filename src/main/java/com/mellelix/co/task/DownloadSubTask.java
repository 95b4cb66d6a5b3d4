/*
 * onPreExecute signals the start on the main thread. doInBackground fetches the first URL,
 * rewritten through Utils.resolveUrl, and copies the body to a fixed cache file. onPostExecute
 * then reports either the path or an error.
 */
package com.mellelix.co.task;

import android.content.Context;
import android.os.AsyncTask;

import com.mellelix.co.callback.DownloadSubCallback;
import com.mellelix.co.commons.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a subtitle archive (the zip a subtitle source links to) into the app's cache and
 * reports the file's path.
 */
public class DownloadSubTask extends AsyncTask<String, Void, String> {
    private final DownloadSubCallback callback;
    private final Context context;

    public DownloadSubTask(DownloadSubCallback callback, Context context) {
        this.callback = callback;
        // Only the application context is kept, so the task holds no Activity while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        callback.downloadSubStart();
    }

    @Override
    protected String doInBackground(String... urls) {
        // The name is fixed, so each download replaces the file from the previous one.
        File file = new File(context.getCacheDir(), "subtitle.zip");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Utils.resolveUrl(context, urls[0])).openConnection();
            // HttpURLConnection follows redirects only within the same protocol, so an
            // http-to-https redirect ends with a 3xx code and is reported as an error.
            connection.setInstanceFollowRedirects(true);
            // getResponseCode sends the request; any code other than 200, including 206 or 204,
            // leads to downloadSubError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, false)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // try-with-resources closes both streams before this finally block runs, so
                // disconnect comes last.
                connection.disconnect();
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            callback.downloadSubSuccess(path);
        } else {
            callback.downloadSubError();
        }
    }
}

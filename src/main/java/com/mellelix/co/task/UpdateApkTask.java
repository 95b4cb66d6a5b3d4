/*
 * Downloads a file from a URL into a fixed download folder on a background thread. It reports
 * start, percentage progress, success or failure through an OnUpdateCallback. execute takes the
 * link first and a fallback base name second. doInBackground sets contentLength before reading and
 * publishes running byte counts, which onProgressUpdate turns into percentages on the UI thread.
 */
package com.mellelix.co.task;

import android.content.Context;
import android.os.AsyncTask;

import com.mellelix.co.callback.OnUpdateCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApkTask extends AsyncTask<String, Integer, File> {
    private OnUpdateCallback updateCallback;
    private int contentLength = 0;
    private String pathDownload;
    private String name;

    public UpdateApkTask(OnUpdateCallback updateCallback, Context context) {
        this.updateCallback = updateCallback;
        pathDownload = "/storage/emulated/0/Download";

    }

    /**
     * Takes the text after the last slash, and falls back to name plus .apk when that text lacks
     * .apk or there is no slash, so name must already be set. For example, .../app.apk gives
     * app.apk, while .../get?id=3 gives the name argument plus .apk.
     */
    private String getFileName(String link){
        int index = link.lastIndexOf("/");
        if (index >= 0) {
            String fileName = link.substring(index+1, link.length());
            if (!fileName.endsWith(".apk")) {
                return name+".apk";
            }
            return fileName;
        }
        return name+".apk";
    }

    @Override
    protected void onPreExecute() {
        if(updateCallback != null)
            updateCallback.onUpdateStart();
        super.onPreExecute();
    }

    @Override
    protected File doInBackground(String... links) {
        File file = null;
        try {
            URL url = new URL(links[0]);
            name = links[1];
            String fileName = getFileName(links[0]);
            file= new File(pathDownload, fileName);
            // Any earlier file with the same name is removed before the new download is written.
            if(file.exists()) {
                file.delete();
            }
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                contentLength = urlConnection.getContentLength();
            } catch (Exception e) {
                contentLength = 8059279;
            }
            // getContentLength gives -1 when the server sends no length, so non-positive values
            // and exceptions both use the fixed size, which keeps the percentage division from
            // dividing by zero.
            if (contentLength <= 0) contentLength = 8059279;
            InputStream inputStream = urlConnection.getInputStream();
            OutputStream outputStream = new FileOutputStream(file, false);
            byte[] buf = new byte[1024];
            int count = 0;
            int position = 0;
            while ((count = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, count);
                position += count;
                // position is cumulative; for example, after three full 1024-byte reads it is
                // 3072.
                publishProgress(position);
            }

            outputStream.flush();
            inputStream.close();
            outputStream.close();
        } catch (IOException e){
           e.printStackTrace();

            // A null result makes onPostExecute report an error instead of success.
            file = null;

        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        if(file != null) {
            if(updateCallback != null)
                updateCallback.onUpdateSuccess(file);
        } else {
            if(updateCallback != null)
                updateCallback.onUpdateError();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Multiplying as a long before dividing avoids int overflow on large files, so 4,000,000
        // bytes of 8,000,000 gives 50.
        if(updateCallback != null)
            updateCallback.onUpdateProgress((int) (values[0] * 100L /contentLength));
    }
}

/*
 * doInBackground reads the .srt in the charset that Utils.getEncodingCharset reports, copies it
 * line by line into the new file, and returns that file or null. onPostExecute then calls
 * convertSubSuccess only when the result is not null.
 */
package com.mellelix.co.task;

import android.os.AsyncTask;

import com.mellelix.co.callback.ConvertSubCallback;
import com.mellelix.co.commons.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Converts a SubRip (.srt) file into WebVTT (.vtt, UTF-8) beside it, as cast receivers take VTT:
 * a "WEBVTT" header and the cue times written with "." before the milliseconds. Only success is
 * reported; a file that can't be read or written reports nothing.
 */
public class ConvertStrToVttTask extends AsyncTask<File, Void, File> {
    private final ConvertSubCallback callback;

    public ConvertStrToVttTask(ConvertSubCallback callback) {
        this.callback = callback;
    }

    @Override
    protected File doInBackground(File... files) {
        File srt = files[0];
        String name = srt.getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is replaced: "film.en.srt" becomes "film.en.vtt". A name with no
        // dot, or whose only dot is first (".srt"), keeps the whole name and gains ".vtt".
        File vtt = new File(srt.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".vtt");
        try {
            String charset = Utils.getEncodingCharset(srt.toURI().toURL());
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(srt), charset));
                 Writer writer = new OutputStreamWriter(new FileOutputStream(vtt, false), StandardCharsets.UTF_8)) {
                writer.write("WEBVTT\n\n");
                String line;
                while ((line = reader.readLine()) != null) {
                    // Removes byte-order marks so that no U+FEFF is copied into the UTF-8 output
                    // after the header.
                    line = line.replace("\uFEFF", "");
                    if (line.contains("-->")) {
                        // Only time lines are rewritten, so commas in cue text stay: "00:01:02,345
                        // --> 00:01:04,000" becomes "00:01:02.345 --> 00:01:04.000".
                        line = line.replaceAll("(\\d{2}:\\d{2}:\\d{2}),(\\d{3})", "$1.$2");
                    }
                    writer.write(line);
                    writer.write("\n");
                }
            }
            return vtt;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null && callback != null) {
            callback.convertSubSuccess(file);
        }
    }
}

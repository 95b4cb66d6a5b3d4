/*
 * Extracts the subtitle file from a zip archive on a background thread and reports where it was
 * written. execute takes the archive path and then the output directory. onPreExecute tells the
 * listener that work has started. onPostExecute reports the extracted path on success, or shows a
 * short error toast on any failure. Every .srt entry is written to the same subdata.srt in the
 * output directory, so with several the last one wins; other file entries are ignored.
 */
package com.mellelix.co.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mellelix.co.callback.UnZipListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipFileTask extends AsyncTask<String, Void, Boolean> {

    private UnZipListener unZipListener;
    /**
     * Written on the background thread and read in onPostExecute. It stays null when the archive
     * has no .srt, and success is then reported with null.
     */
    private String urlSubUnzip;
    private Context context;

    public UnZipFileTask(UnZipListener unZipListener,Context context) {
        this.unZipListener = unZipListener;
        this.context = context;
    }

    /**
     * An existing directory is accepted as is; a failed mkdirs throws RuntimeException, which
     * doInBackground turns into false.
     */
    private void createDir(File dir) {
        if (dir.exists()) {
            return;
        }
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    private void unzipEntry(ZipFile zipfile, ZipEntry entry,
                            String outputDir) throws IOException {
        String logSub = "output dir = " + outputDir;
        if (entry.isDirectory()) {
            File dir = new File(outputDir, entry.getName());
            // Directory entries are created only when their canonical path stays inside outputDir,
            // so an entry named ../x creates nothing.
            if (isInsideDir(dir, outputDir)) {
                createDir(dir);
            }
            return;
        }
        if (entry.getName().endsWith(".srt")) {
            // The entry name is not used for the output path, so every written file lands at
            // outputDir/subdata.srt whatever the archive holds.
            File outputFile = new File(outputDir, "subdata.srt");
            if (!outputFile.getParentFile().exists()) {
                createDir(outputFile.getParentFile());
            }
            // The path is recorded before copying; if the copy throws, doInBackground returns
            // false and the path is not reported.
            urlSubUnzip = outputFile.getAbsolutePath();

            BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            try {
                CopyStream(inputStream, outputStream);
            } finally {
                outputStream.close();
                inputStream.close();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator-terminated
     * prefix keeps /data/out2 from matching base /data/out, while /data/out/a and /data/out itself
     * both count as inside.
     */
    private boolean isInsideDir(File file, String outputDir) throws IOException {
        String base = new File(outputDir, "").getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public void CopyStream(InputStream aInput, OutputStream aOutput) {
        try {
            // Copies in 1024-byte chunks until read returns -1. Any error is rethrown unchecked,
            // so the caller's finally still closes both streams.
            byte[] bucket = new byte[1024];
            int size;
            while (true) {
                size = aInput.read(bucket, 0, bucket.length);

                if (size == -1) {
                    break;
                } else {
                    aOutput.write(bucket, 0, size);
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        unZipListener.unZipStart();

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Expects the zip path and then the output directory; these reads happen before the try.
        String zipPath = strings[0];
        String outPath = strings[1];


        File archive = new File(zipPath);
        try {
            ZipFile zipFile = new ZipFile(archive);
            for (Enumeration e = zipFile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                unzipEntry(zipFile, entry, outPath);
            }
            zipFile.close();

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean status) {
        if (status){
            unZipListener.unzipSuccess(urlSubUnzip);
        }else{
            Toast.makeText(context,"Unzip sub error",Toast.LENGTH_SHORT).show();
        }
    }
}

/** Stand-in for OkGo (not served by any registry): saves a response body to a file. */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes the body to folder/fileName, reporting progress on the main thread. Without a file name
 * the last segment of the URL path is used.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private static final long PROGRESS_INTERVAL_MILLIS = 300;

    private final String folder;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileCallback(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // Unlike OkGo, which first takes the name from the Content-Disposition header, this stub
        // looks only at the URL path and then falls back to a timestamped name.
        String name = fileName;
        if (name == null || name.isEmpty()) {
            java.util.List<String> segments = response.request().url().pathSegments();
            name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            if (name.isEmpty()) {
                name = "download_" + System.currentTimeMillis();
            }
        }
        // A null folder makes this throw NullPointerException, and an empty one fails with the
        // IOException below; OkGo falls back to a download folder on external storage instead.
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }
        File file = new File(dir, name);

        final Progress progress = new Progress();
        progress.url = response.request().url().toString();
        progress.folder = dir.getAbsolutePath();
        progress.fileName = name;
        progress.filePath = file.getAbsolutePath();
        progress.status = Progress.LOADING;
        ResponseBody body = response.body();
        progress.totalSize = body == null ? -1 : body.contentLength();

        byte[] buffer = new byte[8192];
        long lastReport = SystemClock.elapsedRealtime();
        long bytesSinceReport = 0;
        try (InputStream in = body == null ? null : body.byteStream();
             OutputStream out = new FileOutputStream(file)) {
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                bytesSinceReport += read;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL_MILLIS) {
                    progress.add(bytesSinceReport, now - lastReport);
                    report(progress);
                    bytesSinceReport = 0;
                    lastReport = now;
                }
            }
            out.flush();
        }
        progress.add(bytesSinceReport, SystemClock.elapsedRealtime() - lastReport);
        progress.fraction = 1f;
        progress.status = Progress.FINISH;
        report(progress);
        return file;
    }

    /** Posts a snapshot so later updates do not change what the main thread reads. */
    private void report(Progress progress) {
        final Progress snapshot = new Progress();
        snapshot.url = progress.url;
        snapshot.folder = progress.folder;
        snapshot.fileName = progress.fileName;
        snapshot.filePath = progress.filePath;
        snapshot.fraction = progress.fraction;
        snapshot.totalSize = progress.totalSize;
        snapshot.currentSize = progress.currentSize;
        snapshot.speed = progress.speed;
        snapshot.status = progress.status;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(snapshot);
            }
        });
    }
}

/*
 * One shared instance runs every download on a single worker thread, so requests are fetched one
 * at a time in the order they were made. fetch returns false on any failure, and download turns
 * that into onError. A success ends with the last onProgress call. Bytes go to a .tmp file that
 * takes the cache name only after the whole body was read, so a file under the cache name is taken
 * as finished.
 */
package com.zaltatro.dorvatia.pro.base.download;

import android.content.Context;

import com.zaltatro.common.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a url into the app's cache (download/, named by the url's hash) on a background
 * thread, reporting the bytes received so far and any failure to the callback. A file already
 * fetched is reported as complete at once.
 */
public class FileDownloader {
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int TIMEOUT_MS = 15000;

    private static volatile FileDownloader instance;

    /**
     * A single thread keeps downloads in order, and two requests for the same url never write the
     * same temp file at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface DownloadCallback {
        void onError();

        /** current bytes of total; total is -1 when the server does not say. */
        void onProgress(int current, int total);
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    public void download(final String url, final DownloadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Errors are reported on the worker thread, just like progress.
                if (!fetch(url, callback) && callback != null) {
                    callback.onError();
                }
            }
        });
    }

    private boolean fetch(String url, DownloadCallback callback) {
        Context context = AppContext.getContext();
        if (url == null || context == null) {
            return false;
        }
        File dir = new File(context.getCacheDir(), "download");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // The same url always maps to the same file name, which lets a later request reuse the
        // earlier download.
        File target = new File(dir, String.valueOf(url.hashCode()));
        if (target.isFile()) {
            // A cached file is reported once, with its size as both current and total.
            int size = (int) target.length();
            if (callback != null) {
                callback.onProgress(size, size);
            }
            return true;
        }
        File temp = new File(dir, target.getName() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 counts as a failure and ends in onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // current adds up the bytes read, and progress is reported after every chunk
                    // of up to 8 KB.
                    current += read;
                    if (callback != null) {
                        callback.onProgress(current, total);
                    }
                }
            } finally {
                // The stream is closed before the rename, so the file holds every byte by the time
                // it takes the cache name.
                out.close();
                in.close();
            }
            // A failed rename returns false, and the caller then reports onError.
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // The partial temp file is removed so a later attempt starts fresh; the cache file is
            // not touched here.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }
}

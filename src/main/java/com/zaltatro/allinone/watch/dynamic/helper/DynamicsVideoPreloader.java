/*
 * preload is the only entry point. It checks the URL, maps it to a file named by its MD5 hash,
 * claims the URL in running, and queues fetch on a single worker thread, so fetches run one at a
 * time in order. fetch writes to a .tmp file and renames it into place, so target.exists() sees
 * only finished downloads. running is released in a finally block, so a failed fetch can be tried
 * again by a later call.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the head of a dynamic's video in the background, so the first page of the full-screen
 * list starts playing sooner. The bytes are kept in the cache directory "dynamics_preload", one
 * file per URL; a URL that is already stored or being fetched is skipped.
 */
public class DynamicsVideoPreloader {

    private static final String TAG = "DynamicsVideoPreloader";

    /** Bytes fetched per video. */
    private static final int PRELOAD_BYTES = 512 * 1024;

    private static volatile DynamicsVideoPreloader instance;

    /**
     * A single thread means at most one preload downloads at a time, and queued ones wait their
     * turn.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * URLs that are queued or downloading. It is synchronized because preload adds to it on the
     * caller's thread while the worker removes from it.
     */
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    public static DynamicsVideoPreloader getInstance() {
        if (instance == null) {
            synchronized (DynamicsVideoPreloader.class) {
                if (instance == null) {
                    instance = new DynamicsVideoPreloader();
                }
            }
        }
        return instance;
    }

    private DynamicsVideoPreloader() {
    }

    public void preload(final String videoUrl) {
        // Only URLs starting with http, which includes https, are fetched.
        if (TextUtils.isEmpty(videoUrl) || !videoUrl.startsWith("http")) {
            return;
        }
        final File target = cacheFile(videoUrl);
        // An existing file ends the call before the URL is claimed. add returns false for a URL
        // already claimed, so a second call while the first is still queued does nothing.
        if (target == null || target.exists() || !running.add(videoUrl)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(videoUrl, target);
                } finally {
                    running.remove(videoUrl);
                }
            }
        });
    }

    private File cacheFile(String videoUrl) {
        File dir = CacheDirUtils.getCacheDir(AppFacade.getApplication(), "dynamics_preload");
        if (dir == null) {
            return null;
        }
        // The file is named by the MD5 of the whole URL, so URLs that differ only in their query
        // map to different files.
        return new File(dir, HashUtils.md5(videoUrl));
    }

    private void fetch(String videoUrl, File target) {
        HttpURLConnection connection = null;
        File temp = new File(target.getPath() + ".tmp");
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(videoUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Asks for the first 512 KiB, that is bytes 0 through 524287.
            connection.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
            int code = connection.getResponseCode();
            // A 200 means the server ignored the range and sends the whole file; the read loop
            // below still stops at PRELOAD_BYTES.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                AppLog.debug(TAG, "preload failed, code " + code + ": " + videoUrl);
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[16 * 1024];
                int total = 0;
                int read;
                // Each read asks for at most the bytes still allowed, so the file never exceeds
                // PRELOAD_BYTES. For example, with 520192 bytes done, only 4096 are requested.
                while (total < PRELOAD_BYTES && (read = in.read(buffer, 0, Math.min(buffer.length, PRELOAD_BYTES - total))) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                }
            } finally {
                out.close();
                in.close();
            }
            // If the rename fails, the temp file is removed, no target exists, and the next
            // preload of this URL tries again.
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (Exception e) {
            AppLog.debug(TAG, "preload failed: " + e.getMessage());
            // Any failure, including a 10-second connect or read timeout, removes the partial temp
            // file.
            temp.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

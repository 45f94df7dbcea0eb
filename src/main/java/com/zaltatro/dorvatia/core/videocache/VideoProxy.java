/*
 * A caller builds one proxy through Builder, then calls getProxyUrl each time a video plays. Only
 * http and https URLs are cached. Each one maps to a file named by the MD5 hex of the URL, under
 * video-cache in the app's cache dir. A miss starts a background fetch on a single-thread
 * executor. The fetch writes to a .download temp file, renames it into place only when it is
 * complete, and then trims the cache by last-modified time. The pending set keeps at most one
 * fetch per URL at a time.
 */
package com.zaltatro.dorvatia.core.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Disk cache for played videos. {@link #getProxyUrl(String)} answers the local file once a URL
 * has been fetched completely; until then it answers the URL itself and fetches it in the
 * background. The cache is kept under the configured size, least recently used files first.
 */
public class VideoProxy {

    private static final String CACHE_DIR = "video-cache";
    private static final String TEMP_SUFFIX = ".download";

    private final File cacheRoot;
    private final long cacheSize;
    /**
     * Holds the URLs being fetched now. It is shared by the callers of getProxyUrl and by the
     * executor thread, so every access locks on it.
     */
    private final Set<String> pending = new HashSet<>();
    /**
     * A single thread, so fetches and trims run one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private VideoProxy(Builder builder) {
        this.cacheRoot = new File(builder.context.getCacheDir(), CACHE_DIR);
        this.cacheSize = builder.cacheSize;
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File file = cacheFile(url);
        if (file.exists()) {
            // Touching the file marks it as recently used, which is the order trim deletes by.
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        fetch(url, file);
        return url;
    }

    public boolean isCached(String url) {
        return url != null && cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, md5(url));
    }

    private void fetch(final String url, final File target) {
        synchronized (pending) {
            // A URL already being fetched is not queued again, because add returns false for it.
            if (!pending.add(url)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File temp = new File(target.getPath() + TEMP_SUFFIX);
                HttpURLConnection conn = null;
                try {
                    if (!cacheRoot.exists() && !cacheRoot.mkdirs()) {
                        return;
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    // getContentLength gives -1 when the server sends no length. Such a download
                    // passes the size check and is kept at whatever size it reaches.
                    long length = conn.getContentLength();
                    // A file larger than the whole cache is not kept.
                    if (length > cacheSize) {
                        return;
                    }
                    long written = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            written += n;
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // A known length must equal the bytes written, so a cut-off stream is dropped.
                    // For example, 1,000,000 declared and 600,000 read leaves no cache file.
                    if ((length < 0 || written == length) && temp.renameTo(target)) {
                        trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // After a successful rename the temp file no longer exists, so this only
                    // removes partial or unrenamed downloads, on every exit path.
                    if (temp.exists()) {
                        temp.delete();
                    }
                    // Removed last, so the URL can be fetched again after a failure.
                    synchronized (pending) {
                        pending.remove(url);
                    }
                }
            }
        });
    }

    /** Deletes the least recently used files until the cache fits its size. */
    private void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Sorted oldest last-modified first, so the least recently played file is deleted first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= cacheSize) {
                break;
            }
            // Temp files count toward the total but are never deleted here.
            if (f.getName().endsWith(TEMP_SUFFIX)) {
                continue;
            }
            long len = f.length();
            if (f.delete()) {
                total -= len;
            }
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the URL's hashCode names the file instead.
            return String.valueOf(s.hashCode());
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to 512 × 1024 × 1024 bytes, that is 512 MiB.
         */
        private long cacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            // The application context is kept when there is one, so the proxy holds the
            // longer-lived context.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public VideoProxy build() {
            return new VideoProxy(this);
        }
    }
}

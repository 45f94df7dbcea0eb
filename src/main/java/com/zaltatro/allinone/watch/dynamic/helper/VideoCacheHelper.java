package com.zaltatro.allinone.watch.dynamic.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.flags.CachedFlags;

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
 * The short-video cache: a cache task fetches the head of a video into the cache directory
 * "video_cache" (one file per URL) in the background, so that playing it starts sooner. A task
 * removed before it runs is skipped; a finished video's cache can be cleared.
 */
public class VideoCacheHelper {

    private static final String TAG = "VideoCacheHelper";

    /** Bytes cached per video. */
    private static final int CACHE_BYTES = 1024 * 1024;

    private static volatile VideoCacheHelper instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> tasks = Collections.synchronizedSet(new HashSet<String>());

    public static VideoCacheHelper getInstance() {
        if (instance == null) {
            synchronized (VideoCacheHelper.class) {
                if (instance == null) {
                    instance = new VideoCacheHelper();
                }
            }
        }
        return instance;
    }

    private VideoCacheHelper() {
    }

    /** Whether the player is to use the cache (the remote cache switch). */
    public boolean isUseCache() {
        return CachedFlags.isCachedFlagOne();
    }

    /** True when the head of url is stored. */
    public boolean isCached(String url) {
        File file = cacheFile(url);
        return file != null && file.exists() && file.length() > 0;
    }

    /** Queues the fetch of url's head, unless it is stored or queued already. */
    public void addCacheTask(final String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || isCached(url) || !tasks.add(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!tasks.contains(url)) {
                    return;
                }
                try {
                    fetch(url, cacheFile(url));
                } finally {
                    tasks.remove(url);
                }
            }
        });
    }

    /** Drops url's queued task; a fetch already running completes. */
    public void removeCacheTask(String url) {
        if (url != null) {
            tasks.remove(url);
        }
    }

    /** A card bound url: its head is fetched ahead of play. */
    public void prepareCache(String url) {
        addCacheTask(url);
    }

    /** Play of url starts: its head is fetched now if it is not stored or queued yet. */
    public void startCache(String url) {
        addCacheTask(url);
    }

    /** The card of url is gone: what is stored or queued of url is dropped. */
    public void releaseCache(String url) {
        clearCache(url);
    }

    /** Deletes what is stored of url. */
    public void clearCache(String url) {
        removeCacheTask(url);
        File file = cacheFile(url);
        if (file != null && file.exists() && !file.delete()) {
            AppLog.debug(TAG, "clear failed: " + url);
        }
    }

    private File cacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = CacheDirUtils.getCacheDir(AppFacade.getApplication(), "video_cache");
        return dir == null ? null : new File(dir, HashUtils.md5(url));
    }

    private void fetch(String url, File target) {
        if (target == null) {
            return;
        }
        HttpURLConnection connection = null;
        File temp = new File(target.getPath() + ".tmp");
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Range", "bytes=0-" + (CACHE_BYTES - 1));
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                AppLog.debug(TAG, "cache failed, code " + code + ": " + url);
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[16 * 1024];
                int total = 0;
                int read;
                while (total < CACHE_BYTES && (read = in.read(buffer, 0, Math.min(buffer.length, CACHE_BYTES - total))) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (Exception e) {
            AppLog.debug(TAG, "cache failed: " + e.getMessage());
            temp.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Downloads files over HTTP on a two-thread pool and tracks each one by its digest in an in-memory
 * map. Shared preferences keep the paths of finished downloads, so a later run rebuilds a done or
 * failed item from disk. startDownload registers a DOWNLOADING item before any background work, so
 * a second call for the same digest returns early. The worker writes to a ".part" file, renames it
 * into place, then records or removes the digest in the preferences. Each progress or status
 * change is posted to the main thread and delivered to every registered listener.
 */
package com.zaltatro.shortvideo.common.filemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads short video resource files (template packages and the like) keyed by their digest.
 * A finished download is remembered (digest -> file path) across runs, so getDownloadItem finds
 * it again; listeners hear every status change on the main thread.
 */
public class DownloadManager {
    /**
     * Values of DownloadItem's status: startDownload sets DOWNLOADING until its worker ends, and
     * items rebuilt from preferences get DONE or FAILED.
     */
    public static final int STATUS_DONE = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FAILED = 4;

    /**
     * Preferences file with one entry per finished download: the key is the digest, the value the
     * absolute file path.
     */
    private static final String PREFS = "sv_file_downloads";

    /**
     * Both callbacks run on the main thread. onItemUpdate fires on each progress step and once at
     * the end; onFailure follows the final update of a failed download, or comes alone when the
     * url or digest is empty.
     */
    public interface DownloadListener {
        void onItemUpdate(DownloadItem item);

        void onFailure(String digest);
    }

    /**
     * Written only inside the synchronized block in getInstance; volatile so the unlocked first
     * check sees a fully built instance.
     */
    private static volatile DownloadManager sInstance;

    private final SharedPreferences prefs;
    /**
     * Holds this run's downloads plus items rebuilt from preferences; entries are replaced but
     * never removed, so a failed item stays until a new startDownload for its digest.
     */
    private final Map<String, DownloadItem> items = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the notify loops iterate a snapshot even when a listener adds or removes
     * itself inside a callback.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * At most two downloads run at once; later ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used (through its application context); later contexts are
     * ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager(context);
                }
            }
        }
        return sInstance;
    }

    public void addListener(DownloadListener listener) {
        // A listener already present is not added again, so it is never called twice per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** The download of this digest: running, failed, or finished (also from an earlier run); null if none. */
    public DownloadItem getDownloadItem(String digest) {
        if (TextUtils.isEmpty(digest)) {
            return null;
        }
        // An item from this run, running or failed, wins over the stored path.
        DownloadItem item = items.get(digest);
        if (item != null) {
            return item;
        }
        String path = prefs.getString(digest, null);
        if (path == null) {
            return null;
        }
        item = new DownloadItem();
        item.setHash(digest);
        item.setPath(path);
        // A stored path counts as done only while the file still exists; e.g. if the cache folder
        // was cleared since the last run, the item comes back FAILED.
        item.setStatus(new File(path).isFile() ? STATUS_DONE : STATUS_FAILED);
        // Cached so later lookups skip the preferences read and the file check.
        items.put(digest, item);
        return item;
    }

    /**
     * Downloads url into dir as a file named after the digest (with the url's extension). A digest
     * already downloading is not started twice.
     */
    public void startDownload(final String url, final String digest, final String dir, final int type) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(digest)) {
            // Listeners get the digest as passed, which here may be null or empty.
            notifyFailure(digest);
            return;
        }
        DownloadItem running = items.get(digest);
        // Only a running download blocks a new one; a DONE or FAILED item is replaced, so a second
        // call downloads again.
        if (running != null && running.getStatus() == STATUS_DOWNLOADING) {
            return;
        }
        final DownloadItem item = new DownloadItem();
        item.setHash(digest);
        // e.g. digest "ab12" and url ".../pkg.zip" give "<dir>/ab12.zip".
        item.setPath(new File(dir, digest + extensionOf(url)).getAbsolutePath());
        item.setStatus(STATUS_DOWNLOADING);
        item.setProgress(0);
        // Stored before the task is queued, so a call arriving in the meantime already sees
        // DOWNLOADING.
        items.put(digest, item);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = download(url, item);
                item.setStatus(ok ? STATUS_DONE : STATUS_FAILED);
                if (ok) {
                    item.setProgress(100);
                    // The path is persisted only on success, so getDownloadItem finds it in a
                    // later run; a failure removes any older entry for the digest.
                    prefs.edit().putString(digest, item.getPath()).apply();
                } else {
                    prefs.edit().remove(digest).apply();
                }
                notifyUpdate(item);
                if (!ok) {
                    notifyFailure(digest);
                }
            }
        });
    }

    private boolean download(String url, DownloadItem item) {
        File target = new File(item.getPath());
        File parent = target.getParentFile();
        // A folder that cannot be made fails the download before any network work.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Data goes to a ".part" file beside the target, and the target is replaced only after the
        // whole body was read.
        File temp = new File(target.getAbsolutePath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any non-2xx answer fails, e.g. 404 / 100 = 4.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            // -1 when the server gives no length; then no progress is reported until the final
            // 100.
            int total = connection.getContentLength();
            item.setSize(total);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long read = 0;
                int lastProgress = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (total > 0) {
                        // Listeners hear of progress only when the whole percent changes, so there
                        // are at most about a hundred updates; e.g. 4096 of 10000 bytes gives 40.
                        int progress = (int) (read * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            item.setProgress(progress);
                            notifyUpdate(item);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            // Drops the partial file on any error, including a failed read or write.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Takes the last path segment's extension, dot included; e.g. "a.tar.gz" gives ".gz", while
     * "file." or no dot gives ".dat".
     */
    private static String extensionOf(String url) {
        String last = Uri.parse(url).getLastPathSegment();
        if (last != null) {
            int dot = last.lastIndexOf('.');
            if (dot >= 0 && dot < last.length() - 1) {
                return last.substring(dot);
            }
        }
        return ".dat";
    }

    private void notifyUpdate(final DownloadItem item) {
        // The same item object is posted, so a listener reads its fields as they are at delivery,
        // which may be later than when posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onItemUpdate(item);
                }
            }
        });
    }

    private void notifyFailure(final String digest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onFailure(digest);
                }
            }
        });
    }
}

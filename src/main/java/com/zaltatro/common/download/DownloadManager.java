/*
 * This process-wide singleton keeps two maps keyed by the download key: the registered callbacks
 * and the current TaskEntry. startDownload stores an entry and starts FileDownloader on its first
 * url. Each attempt gets its own listener, which reports a connection as downloading, a pause as
 * stop and progress as large-file byte counts. On an error the listener moves on to the next url,
 * but only while its entry is still the one stored for the key. On completion, finish checks the
 * MD5 against the given hash and renames the file to the option's save path. Callbacks are looked
 * up at each event, so registering or removing one mid-download takes effect at the next event.
 */
package com.zaltatro.common.download;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.zaltatro.common.filemanager.downloadengine.DownloadFileInfo;
import com.zaltatro.common.filemanager.downloadengine.DownloadOption;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.common.filemanager.downloadengine.DownloadStatusInfo;
import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download tasks known by key, run on FileDownloader. A task writes its temp file, tries its urls
 * in order until one succeeds, then checks the hash (when one is given) and moves the file to the
 * save path. State and progress go to the callback registered under the task's key.
 */
public class DownloadManager {

    public interface Callback {
        void onStateChanged(String key, DownloadStateInfo stateInfo);

        void onProgressChanged(String key, DownloadStatusInfo statusInfo);
    }

    /**
     * Mutable state of one download: the url and urlIndex of the current attempt, and the id that
     * FileDownloader's start returned for it.
     */
    private static class TaskEntry {
        final DownloadFileInfo info;
        final DownloadOption option;
        int urlIndex;
        /**
         * Stays 0 until the first attempt starts; stopDownload skips entries with 0.
         */
        int taskId;
        String url;

        TaskEntry(DownloadFileInfo info, DownloadOption option) {
            this.info = info;
            this.option = option;
        }
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Concurrent maps, so callers may add or remove entries while download listeners read them.
     */
    private final Map<String, Callback> callbacks = new ConcurrentHashMap<>();
    /**
     * Holds one entry per key. A new startDownload under the same key replaces the old entry, and
     * the old entry's error handler then stops moving on to further urls.
     */
    private final Map<String, TaskEntry> tasks = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private DownloadManager() {
    }

    public void addListener(String key, Callback callback) {
        if (key != null && callback != null) {
            callbacks.put(key, callback);
        }
    }

    public void removeListener(String key) {
        if (key != null) {
            callbacks.remove(key);
        }
    }

    /**
     * Forgets the task of key; a running transfer is not stopped.
     */
    public void release(String key) {
        if (key != null) {
            tasks.remove(key);
        }
    }

    /**
     * Pauses every task currently downloading from url; their callbacks get the stop state.
     */
    public void stopDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        for (TaskEntry entry : tasks.values()) {
            // Matches only the url of each entry's current attempt, so a task that has moved on to
            // its next url is not paused.
            if (url.equals(entry.url) && entry.taskId != 0) {
                FileDownloader.getImpl().pause(entry.taskId);
            }
        }
    }

    public void startDownload(DownloadFileInfo info, DownloadOption option) {
        if (info == null || TextUtils.isEmpty(info.getKey())) {
            return;
        }
        TaskEntry entry = new TaskEntry(info, option);
        // The entry is stored before the url check, so a key with no urls still replaces any
        // earlier entry, and its callback hears the failed state with code 0.
        tasks.put(info.getKey(), entry);
        if (info.getUrls() == null || info.getUrls().length == 0) {
            notifyState(entry, FileDownloadState.FILE_DOWNLOAD_STATE_FAILED, 0);
            return;
        }
        startUrl(entry, 0);
    }

    private void startUrl(TaskEntry entry, int index) {
        entry.urlIndex = index;
        entry.url = entry.info.getUrls()[index];
        // Downloads into the temp path when one is given, otherwise straight into the save path.
        // In the second case finish sees the two paths match and skips the move.
        String path = !TextUtils.isEmpty(entry.info.getTempPath()) ? entry.info.getTempPath() : savePathOf(entry);
        // A negative retry count is clamped to 0, and forced re-download makes FileDownloader
        // fetch again even when a file already exists at the path. Per-url retries happen inside
        // FileDownloader before the listener's error is called.
        entry.taskId = FileDownloader.getImpl()
                .create(entry.url)
                .setPath(path)
                .setAutoRetryTimes(Math.max(0, entry.info.getRetryCount()))
                .setForceReDownload(true)
                .setListener(createListener(entry))
                .start();
    }

    private String savePathOf(TaskEntry entry) {
        return entry.option != null ? entry.option.getSavePath() : null;
    }

    private FileDownloadListener createListener(final TaskEntry entry) {
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                notifyState(entry, FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING, 0);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Callback callback = callbacks.get(entry.info.getKey());
                if (callback != null) {
                    callback.onProgressChanged(entry.info.getKey(),
                            new DownloadStatusInfo(task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes()));
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // A transfer that completed can still end as failed when the hash check or the
                // move in finish fails.
                if (finish(entry, task.getTargetFilePath())) {
                    notifyState(entry, FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED, 0);
                } else {
                    notifyState(entry, FileDownloadState.FILE_DOWNLOAD_STATE_FAILED, 0);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                notifyState(entry, FileDownloadState.FILE_DOWNLOAD_STATE_STOP, 0);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // The next url is tried before the task counts as failed.
                if (entry.urlIndex + 1 < entry.info.getUrls().length && tasks.get(entry.info.getKey()) == entry) {
                    // Starts the next url with a new listener bound to the same entry. For
                    // example, with 3 urls, an error on index 1 starts index 2, and an error on
                    // index 2 ends the task as failed.
                    startUrl(entry, entry.urlIndex + 1);
                    return;
                }
                // The HTTP status from FileDownloadHttpException; any other error reports 0.
                int code = e instanceof FileDownloadHttpException ? ((FileDownloadHttpException) e).getCode() : 0;
                notifyState(entry, FileDownloadState.FILE_DOWNLOAD_STATE_FAILED, code);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    /**
     * Checks the hash of the downloaded file and moves it to the save path.
     */
    private boolean finish(TaskEntry entry, String downloadedPath) {
        if (TextUtils.isEmpty(downloadedPath)) {
            return false;
        }
        File downloaded = new File(downloadedPath);
        if (!downloaded.exists()) {
            return false;
        }
        String hash = entry.info.getHash();
        // The comparison ignores case. If the file cannot be read, md5Of returns null, which never
        // matches, so the file fails and is deleted.
        if (!TextUtils.isEmpty(hash) && !hash.equalsIgnoreCase(md5Of(downloaded))) {
            downloaded.delete();
            return false;
        }
        String savePath = savePathOf(entry);
        // With no save path, or when the file was downloaded in place, the check passing is enough
        // and nothing is moved.
        if (TextUtils.isEmpty(savePath) || savePath.equals(downloadedPath)) {
            return true;
        }
        File target = new File(savePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (target.exists()) {
            // The old target is removed first so the rename does not run into an existing file.
            target.delete();
        }
        // If renameTo returns false, the task fails, and the downloaded file stays at the temp
        // path.
        return downloaded.renameTo(target);
    }

    private static String md5Of(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, so the loop stops there.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Writes two lowercase hex digits per byte, giving 32 characters for MD5's 16
                // bytes.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void notifyState(TaskEntry entry, FileDownloadState state, int errorCode) {
        Callback callback = callbacks.get(entry.info.getKey());
        // When no callback is registered for the key, the event is dropped and is not replayed
        // later.
        if (callback != null) {
            callback.onStateChanged(entry.info.getKey(), new DownloadStateInfo(state, errorCode));
        }
    }
}

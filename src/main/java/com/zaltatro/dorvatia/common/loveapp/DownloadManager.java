package com.zaltatro.dorvatia.common.loveapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.download.DownloadTask;
import com.zaltatro.common.download.FAFileDownloadScheduler;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads files into one folder of the app's cache (dirName), each under the last path segment
 * of its url. The TaskListener hears each step with the task's record: tag is the file's path,
 * action the url, name the file name, code the error code of a failure.
 */
public class DownloadManager {

    public interface TaskListener {
        void onStart(LogRecord record);

        void onProgress(LogRecord record, long current, long total);

        /** The bytes are all on disk. */
        void onDownloadComplete(LogRecord record);

        /** The task is over and its file is in place. */
        void onComplete(LogRecord record);

        void onStop(LogRecord record);

        void onError(LogRecord record);
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String dirName;
    private final FAFileDownloadScheduler scheduler = new FAFileDownloadScheduler();

    public DownloadManager(String dirName) {
        this.dirName = dirName;
    }

    /** Where the file of url is (or will be) kept; null for an empty url. */
    public String getFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Context context = LiveBaseManager.getInstance().getApplication();
        File dir = CacheDirUtils.getCacheDir(context, dirName);
        return new File(dir, fileName(url)).getAbsolutePath();
    }

    /**
     * Starts the download of url and returns its id, or -1 when it could not start. restart
     * fetches the file again even when it is already there; otherwise a file already there
     * completes the task at once.
     */
    public int startDownload(String url, boolean restart, final TaskListener listener) {
        String path = getFilePath(url);
        if (path == null) {
            return -1;
        }
        final LogRecord record = new LogRecord();
        record.tag = path;
        record.action = url;
        record.name = fileName(url);
        int id = NEXT_ID.getAndIncrement();
        File file = new File(path);
        if (file.isFile() && !restart) {
            if (listener != null) {
                listener.onDownloadComplete(record);
                listener.onComplete(record);
            }
            return id;
        }
        if (file.exists()) {
            file.delete();
        }
        DownloadTask task = new DownloadTask.Builder().key(url).url(url).path(path).build();
        scheduler.download(task, new FAFileDownloadScheduler.DownloadCallback() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart(record);
                }
            }

            @Override
            public void onProgress(long downloadedSize, long sizeSum) {
                if (listener != null) {
                    listener.onProgress(record, downloadedSize, sizeSum);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onDownloadComplete(record);
                    listener.onComplete(record);
                }
            }

            @Override
            public void onStop() {
                if (listener != null) {
                    listener.onStop(record);
                }
            }

            @Override
            public void onError(int errorCode) {
                record.setCode(errorCode);
                if (listener != null) {
                    listener.onError(record);
                }
            }
        });
        return id;
    }

    /** Stops the running download of url; its listener hears onStop. */
    public void stopDownload(String url) {
        if (!TextUtils.isEmpty(url)) {
            scheduler.cancel(url);
        }
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode() & 0x7fffffff) : name;
    }
}

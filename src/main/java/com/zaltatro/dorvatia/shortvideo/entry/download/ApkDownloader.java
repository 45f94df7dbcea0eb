/*
 * Downloads a short-video app installer into a cache subdirectory and reports task events to a
 * caller's listener. The save directory is resolved once, at construction. Each APK path is that
 * directory plus a hash of the URL, so the same URL always maps to the same file and task id.
 * Starting a new download clears the directory and resets a shared paused flag. Every
 * FileDownloader listener built here reads that flag through isInvalid, so cancel silences
 * callbacks for all tasks from this instance until the next start.
 */
package com.zaltatro.dorvatia.shortvideo.entry.download;

import android.app.Application;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * 短视频APP安装包下载
 */
public class ApkDownloader {

    /**
     * Events sent to the caller; each receives the LogRecord that enqueueDownload attached as the
     * task tag. Which library callback drives which method is fixed in createTaskListener, so the
     * names here do not match the library's one for one.
     */
    public interface DownloadListener2 {
        void onStart(LogRecord logRecord);

        void onProgress(LogRecord logRecord, long progress, long total);

        void onSuccess(LogRecord logRecord);

        void onPause(LogRecord logRecord);

        void onRetry(LogRecord logRecord);

        void onError(LogRecord logRecord);
    }

    private final String subDir = "shortvideoapp/apk";
    /**
     * Stays empty when no Application is available or the cache lookup throws; paths then take the
     * form "/<hash>.apk".
     */
    private String saveDir = "";

    /**
     * One flag for every task started by this instance: each listener's isInvalid reads it, cancel
     * sets it, and enqueueDownload clears it.
     */
    private boolean paused = false;

    public ApkDownloader() {
        saveDir = resolveSaveDir();
    }

    /**
     * Pauses by id only; the pause callback still reaches the listener unless the paused flag was
     * set first, as cancel does.
     */
    public void pause(int downloadId) {
        FileDownloader.getImpl().pause(downloadId);
    }

    public void cancel(int downloadId) {
        // Sets the flag that the task listener's isInvalid() returns, before the pause call runs.
        setPaused(true);
        pause(downloadId);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private String resolveSaveDir() {
        Application application = ApplicationController.getApplication();
        if (application == null) {
            return "";
        }
        try {
            File dir = CacheDirUtils.getCacheDir(application, subDir);
            return dir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getApkFilePath(String url) {
        return buildFilePath(url, "apk");
    }

    private String buildFilePath(String url, String fileType) {
        // With saveDir "/cache/shortvideoapp/apk", the result is "/cache/shortvideoapp/apk/<hash
        // of url>.apk", so the same URL always yields the same file.
        return saveDir + File.separator + HashUtils.hash(url) + "." + fileType;
    }

    public int startDownload(String url, boolean isWifi, DownloadListener2 listener) {
        return enqueueDownload(url, buildFilePath(url, "apk"), "apk", isWifi, listener);
    }

    /**
     * 构造队列
     *
     * @param url         下载的url
     * @param path        下载路径
     * @param fileType    文件类型
     * @param listener    下载监听
     * @return 下载id，同时也是所见Task的唯一标识
     */
    private int enqueueDownload(String url, String path, String fileType, boolean isWifi, DownloadListener2 listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return -1;
        }
        // The id depends only on URL and path, so a repeat call for the same URL finds the same
        // task; library status 3 returns that id at once, with no deletion and no new task.
        int notifyId = FileDownloadUtils.generateId(url, path);
        if (FileDownloader.getImpl().getStatus(notifyId, path) == 3) {
            return notifyId;
        }
        // Deletes every file in the save directory, including earlier APKs, before the new task
        // writes there. It then clears the paused flag so the new listener's callbacks are
        // delivered.
        FileUtils.deleteSubFiles(saveDir);
        setPaused(false);
        LogRecord logRecord = new LogRecord(url, "", path, HashUtils.hash(url), fileType, isWifi, true);
        // The task URL comes from the record's name, its path from tag, and its Wi-Fi requirement
        // from consoleEnabled. The record is also the task tag that each callback casts back; the
        // id from start() is returned.
        return FileDownloader.getImpl().create(logRecord.name)
                .setPath(logRecord.tag)
                .setTag(logRecord)
                .setWifiRequired(logRecord.consoleEnabled)
                .setListener(createTaskListener(listener))
                .start();
    }

    private FileDownloadListener createTaskListener(final DownloadListener2 listener) {
        return new FileDownloadListener() {
            @Override
            protected boolean isInvalid() {
                // Returning true makes the library stop delivering callbacks to this listener;
                // because the flag is shared, one cancel silences every listener from this
                // instance.
                return paused;
            }

            @Override
            protected void connected(BaseDownloadTask ttask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                // With a null listener, every event is dropped silently.
                if (listener != null) {
                    listener.onStart((LogRecord) ttask.getTag());
                }
            }

            @Override
            protected void progress(BaseDownloadTask ttask, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    // The library's int byte counts widen to the interface's long parameters.
                    listener.onProgress((LogRecord) ttask.getTag(), soFarBytes, totalBytes);
                }
            }

            @Override
            protected void pending(BaseDownloadTask ttask, int soFarBytes, int totalBytes) {
                //ignore
            }

            @Override
            protected void blockComplete(BaseDownloadTask ttask) {
                if (listener != null) {
                    // Success is reported on blockComplete. The library's completed arrives as
                    // onPause, and paused arrives as onRetry.
                    listener.onSuccess((LogRecord) ttask.getTag());
                }
            }

            @Override
            protected void completed(BaseDownloadTask ttask) {
                if (listener != null) {
                    listener.onPause((LogRecord) ttask.getTag());
                }
            }

            @Override
            protected void paused(BaseDownloadTask ttask, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.onRetry((LogRecord) ttask.getTag());
                }
            }

            @Override
            protected void retry(BaseDownloadTask ttask, Throwable ex, int newCount, int allCount) {
                //ignore
            }

            @Override
            protected void error(BaseDownloadTask ttask, Throwable ex) {
                if (listener != null) {
                    // Both error and warn end in onError, so the caller receives the same event
                    // for either.
                    listener.onError((LogRecord) ttask.getTag());
                }
            }

            @Override
            protected void warn(BaseDownloadTask ttask) {
                if (listener != null) {
                    listener.onError((LogRecord) ttask.getTag());
                }
            }
        };
    }
}

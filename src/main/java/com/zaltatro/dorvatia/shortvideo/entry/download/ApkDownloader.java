package com.zaltatro.dorvatia.shortvideo.entry.download;

import android.app.Application;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.liulishuo.filedownloader.i;
import com.liulishuo.filedownloader.s;

import java.io.File;

/**
 * 短视频APP安装包下载
 */
public class ApkDownloader {

    public interface DownloadListener2 {
        void onStart(LogRecord logRecord);

        void onProgress(LogRecord logRecord, long progress, long total);

        void onSuccess(LogRecord logRecord);

        void onPause(LogRecord logRecord);

        void onRetry(LogRecord logRecord);

        void onError(LogRecord logRecord);
    }

    /**
     * Every download is saved under this subdirectory of the app cache directory.
     */
    private final String subDir = "shortvideoapp/apk";
    private String saveDir = "";

    private boolean paused = false;

    public ApkDownloader() {
        // Resolved once per instance. It stays empty when there is no Application or the lookup
        // throws, and paths then begin with the separator.
        saveDir = resolveSaveDir();
    }

    public void pause(int downloadId) {
        s.a().a(downloadId);
    }

    public void cancel(int downloadId) {
        // Sets the flag that the task listener's a() returns, before the pause call runs.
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

    /**
     * The name is the hash of the url plus the extension, so one url always maps to one file. This
     * is why getApkFilePath and startDownload agree.
     */
    private String buildFilePath(String url, String fileType) {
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
        // Returns -1 without calling the listener.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return -1;
        }
        int notifyId = com.liulishuo.filedownloader.e.f.b(url, path);
        // When the status is 3, the existing id is returned. The directory is not cleared and the
        // paused flag is not reset.
        if (s.a().b(notifyId, path) == 3) {
            return notifyId;
        }
        // Removes every other file under saveDir, so only the newest download is kept.
        FileUtils.deleteSubFiles(saveDir);
        // Clears a flag left by an earlier cancel so it does not affect the new task.
        setPaused(false);
        LogRecord logRecord = new LogRecord(url, "", path, HashUtils.hash(url), fileType, isWifi, true);
        return s.a().a(logRecord.name)
                .a(logRecord.tag)
                .a(logRecord)
                .c(logRecord.consoleEnabled)
                .a(createTaskListener(listener))
                .c();
    }

    /**
     * Every callback allows a null listener. Both overrides that report failure are sent to
     * onError.
     */
    private i createTaskListener(final DownloadListener2 listener) {
        return new i() {
            @Override
            protected boolean a() {
                return paused;
            }

            @Override
            protected void a(com.liulishuo.filedownloader.a_2 ttask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.onStart((LogRecord) ttask.v());
                }
            }

            @Override
            protected void b(com.liulishuo.filedownloader.a_2 ttask, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.onProgress((LogRecord) ttask.v(), soFarBytes, totalBytes);
                }
            }

            @Override
            protected void a(com.liulishuo.filedownloader.a_2 ttask, int soFarBytes, int totalBytes) {
                //ignore
            }

            @Override
            protected void d(com.liulishuo.filedownloader.a_2 ttask) {
                if (listener != null) {
                    listener.onSuccess((LogRecord) ttask.v());
                }
            }

            @Override
            protected void a(com.liulishuo.filedownloader.a_2 ttask) {
                if (listener != null) {
                    listener.onPause((LogRecord) ttask.v());
                }
            }

            @Override
            protected void c(com.liulishuo.filedownloader.a_2 ttask, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.onRetry((LogRecord) ttask.v());
                }
            }

            @Override
            protected void a(com.liulishuo.filedownloader.a_2 ttask, Throwable ex, int newCount, int allCount) {
                //ignore
            }

            @Override
            protected void a(com.liulishuo.filedownloader.a_2 ttask, Throwable ex) {
                if (listener != null) {
                    listener.onError((LogRecord) ttask.v());
                }
            }

            @Override
            protected void c(com.liulishuo.filedownloader.a_2 ttask) {
                if (listener != null) {
                    listener.onError((LogRecord) ttask.v());
                }
            }
        };
    }
}

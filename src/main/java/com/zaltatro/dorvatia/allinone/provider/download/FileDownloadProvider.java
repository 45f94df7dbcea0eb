/*
 * Routes LogRecord download requests to one of three engines and reports outcomes through
 * DownloadListener2's onTaskStart, onProgress2, onTaskFailure, onTaskCancel and onTaskSuccess.
 * download sends a record either to a FileDownloader task or, through downloadWithCheck, to the
 * common DownloadManager, keyed by code and url hash. enqueue hands a record to a shared
 * FAFileDownloadScheduler, and downloadBatch starts FileDownloader tasks together in one queue.
 * The FileDownloader paths expect init to have set the library up first. The remaining methods
 * delegate to PlayerProxyManager and ProxyCache or return fixed values.
 */
package com.zaltatro.dorvatia.allinone.provider.download;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.download.DownloadFileInfoBuilder;
import com.zaltatro.common.download.DownloadOptionBuilder;
import com.zaltatro.common.download.DownloadTask;
import com.zaltatro.common.download.FAFileDownloadScheduler;
import com.zaltatro.common.filemanager.downloadengine.DownloadFileInfo;
import com.zaltatro.common.filemanager.downloadengine.DownloadOption;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.common.filemanager.downloadengine.DownloadStatusInfo;
import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState;
import com.zaltatro.common.player.PlayerProxyManager;
import com.zaltatro.common.player.ProxyCache;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;

import java.util.ArrayList;
import java.util.List;

public class FileDownloadProvider implements DownloadManager {
    /**
     * Shared by every instance, created on the first enqueue call and reused afterwards; only
     * enqueue uses it.
     */
    private static FAFileDownloadScheduler scheduler;

    @Override
    public void cancel(LogRecord logRecord, DownloadListener2 listener) {
        download(logRecord, listener);
    }

    @Override
    public void init(Context appContext) {
        if (appContext == null) {
            return;
        }

        // If the configured setup throws, the failure is logged and setup runs with the context
        // alone, so the downloader is set up either way.
        try {
            // The custom maker swaps in FileDownloadUrlConnection.Creator, so tasks open their
            // connections through the platform's URLConnection.
            DownloadMgrInitialParams.InitCustomMaker builder = new DownloadMgrInitialParams.InitCustomMaker().connectionCreator(new FileDownloadUrlConnection.Creator());
            FileDownloader.init(appContext, builder);
        } catch (Throwable throwable) {
            AppLogger.d("download", "FADownloadProvider", "fail to initialize file downloader: " + throwable);
            FileDownloader.setup(appContext);
        }
    }

    @Override
    public void download(LogRecord record, final DownloadListener2 listener) {
        // A negative code, or the CDN download SDK being off, sends the record through a
        // FileDownloader task. Any other record goes to the common DownloadManager. record must not be null here.
        if (record.code < 0 || !FAConstant.isUseDownloadSdkForCdn()) {
            // Field mapping for a FileDownloader task: name is the url, tag is the save path,
            // consoleEnabled restricts the task to Wi-Fi, fileEnabled forces a fresh download and
            // type is the auto-retry count. The record itself becomes the task tag, which
            // createDownloadListener casts back in each forwarded callback.
            FileDownloader.getImpl().create(record.name).setPath(record.tag).setTag(record).setWifiRequired(record.consoleEnabled)
                    .setListener(createDownloadListener(listener))
                    .setForceReDownload(record.fileEnabled).setAutoRetryTimes(record.type).start();
        } else {
            downloadWithCheck(record, listener);
        }
    }

    @Override
    public void enqueue(final LogRecord record, final DownloadListener2 listener) {
        // A null record ends at once with onTaskCancel(null), so listeners must accept a null
        // record, and nothing is scheduled.
        if (record == null) {
            if (listener != null) {
                listener.onTaskCancel(null);
            }
            return;
        }
        // A download record names the url (name), the file path (tag) and the task key (action).
        DownloadTask request = new DownloadTask.Builder()
                .key(record.getAction())
                .url(record.getName())
                .path(record.getTag())
                .build();
        if (scheduler == null) {
            scheduler = new FAFileDownloadScheduler();
        }
        scheduler.download(request, new FAFileDownloadScheduler.DownloadCallback() {
            @Override
            public void onStart() {
                // Each scheduler callback runs the base behaviour first and then forwards to the
                // listener: onStart to onTaskStart, onProgress to onProgress2 as downloaded then
                // total, onStop to onTaskFailure, onError to onTaskCancel and onComplete to
                // onTaskSuccess.
                super.onStart();
                if (listener != null) {
                    listener.onTaskStart(record);
                }
            }

            @Override
            public void onProgress(long downloaded, long total) {
                super.onProgress(downloaded, total);
                if (listener != null) {
                    listener.onProgress2(record, downloaded, total);
                }
            }

            @Override
            public void onStop() {
                super.onStop();
                if (listener != null) {
                    listener.onTaskFailure(record);
                }
            }

            @Override
            public void onError(int i) {
                super.onError(i);
                AppLog.debug("download", "Download error: " + record.getAction());
                if (record != null) {
                    // The scheduler's error code is stored as the record's level before
                    // onTaskCancel, so the listener can read why the task ended.
                    record.setLevel(i);
                }
                if (listener != null) {
                    listener.onTaskCancel(record);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                AppLog.debug("download", "Download completed: " + record.getAction());
                if (listener != null) {
                    listener.onTaskSuccess(record);
                }
            }
        });
    }

    @Override
    public void downloadBatch(List<LogRecord> records, DownloadListener2 listener) {
        // A null or empty list returns without calling the listener at all.
        if (records == null || records.size() == 0) {
            return;
        }
        List<BaseDownloadTask> list = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            LogRecord task = records.get(i);
            // Records with an empty url are skipped and get no callback, while the rest are still
            // queued.
            if (!TextUtils.isEmpty(task.name)) {
                list.add(FileDownloader.getImpl().create(task.name).setTag(task)
                        .setWifiRequired(task.consoleEnabled)
                        .setAutoRetryTimes(task.type)
                        .setPath(task.tag));
            }
        }

        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(createDownloadListener(listener));
        // Queue-wide settings follow. Force re-download is taken from the first record in the
        // input list, progress callbacks are turned off so onProgress2 is not reached for this
        // batch, and the queue sets three auto retries. downloadTogether runs the tasks in
        // parallel rather than one after another.
        queueSet.setForceReDownload(records.get(0).fileEnabled);
        queueSet.disableCallbackProgressTimes();
        queueSet.setAutoRetryTimes(3);
        queueSet.downloadTogether(list);
        queueSet.start();
    }

    @Override
    public void clearCache() {
        try {
            // Only a connected service is paused and unbound, and any exception is printed and
            // swallowed so callers never see it.
            if (FileDownloader.getImpl().isServiceConnected()) {
                FileDownloader.getImpl().pauseAll();
                FileDownloader.getImpl().unBindService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String buildSignedUrl(String mixKey, String roomId,
                                 String signedUrl, long fileSize, String magicKey) {
        // Delegates to the player proxy, inserting 0L as the fourth argument between signedUrl and
        // fileSize.
        return PlayerProxyManager.getInstance().buildSignedUrl(mixKey, roomId, signedUrl, 0L, fileSize, magicKey);
    }

    @Override
    public String buildUrl(String cacheKey, long expectedSize) {
        return PlayerProxyManager.getInstance().buildUrl(cacheKey, expectedSize);
    }

    @Override
    public void saveProgress(String sessionId, int pageNum) {
        PlayerProxyManager.getInstance().saveProgress(sessionId, pageNum);
    }

    @Override
    public void reportEvent(String appId, String clientSessionId, String uuid, String extra) {
        PlayerProxyManager.getInstance().reportEvent(appId, clientSessionId, uuid, extra);
    }

    @Override
    public String getCurrentUrl() {
        return ProxyCache.getLiveMvProxyDir();
    }

    @Override
    public String getDownloadDir() {
        return ProxyCache.getMvProxyDir();
    }

    @Override
    public long getTotalBytes() {
        // The four size and time getters that follow return fixed constants and never look at any
        // download in progress.
        return 104857600L;
    }

    @Override
    public long getDownloadedBytes() {
        return 1073741824L;
    }

    @Override
    public long getSpeed() {
        return 31457280L;
    }

    @Override
    public long getElapsedTime() {
        return 10485760L;
    }

    @Override
    public long getRemainingTime() {
        // Returns the free storage bytes reported by ProxyCache.
        return ProxyCache.getAvailableStorageBytes();
    }

    /**
     * Adapts callbacks to DownloadListener2. Each forwarded callback casts task.getTag() to LogRecord,
     * so that object must be a LogRecord or null. Callbacks with empty bodies are not forwarded.
     */
    private FileDownloadListener createDownloadListener(final DownloadListener2 listener) {
        return new FileDownloadListener() {
            @Override
            protected void connected(BaseDownloadTask task, String s, boolean added, int totalBytes, int soFarBytes) {
                // A connected event is reported as the start of the task; pending does not call
                // the listener.
                if (listener != null) {
                    listener.onTaskStart((LogRecord) task.getTag());
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int totalBytes, int soFarBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int totalBytes, int soFarBytes) {
                if (listener != null) {
                    listener.onProgress2((LogRecord) task.getTag(), totalBytes, soFarBytes);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int totalBytes, int soFarBytes) {
                // A pause is reported as onTaskFailure, not as a cancel.
                if (listener != null) {
                    listener.onTaskFailure((LogRecord) task.getTag());
                }
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable throwable, int totalBytes, int soFarBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                if (listener != null) {
                    LogRecord record = (LogRecord) task.getTag();
                    if (record != null) {
                        // Level 16 and the throwable are set on the record before onTaskCancel so
                        // the listener can inspect the cause; a null tag skips that step but still
                        // calls onTaskCancel(null).
                        record.setLevel(16);
                        record.setThrowable(throwable);
                    }
                    listener.onTaskCancel((LogRecord) task.getTag());
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (listener != null) {
                    listener.onTaskSuccess((LogRecord) task.getTag());
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected boolean isInvalid() {
                // Returning false tells FileDownloader that this listener stays valid, so its
                // callbacks keep being delivered.
                return false;
            }
        };
    }

    private void downloadWithCheck(final LogRecord record, final DownloadListener2 listener) {
        if (record == null) {
            return;
        }
        String name = record.getName();
        // The key joins the record code and a hash of the url; for example, code 3 with hash h
        // gives 3_h. It keys both the listener registration and the download task.
        final String cacheKey = record.getCode() + "_" + HashUtils.hash(name);
        if (TextUtils.isEmpty(cacheKey)) {
            if (listener != null) {
                record.setLevel(13);
                listener.onTaskCancel(record);
            }
            return;
        }

        final String tag = record.getTag();
        final com.zaltatro.common.download.DownloadManager downloader = com.zaltatro.common.download.DownloadManager.getInstance();
        // Whether the HTTP layer's proxy is enabled decides the https flag passed to the file info
        // below.
        boolean follow_redirect = BaseHttpRequest.getStaticRequestProtocol().isProxyEnabled();

        // The listener is registered under cacheKey before startDownload, so state changes for
        // this key are heard from the start.
        downloader.addListener(cacheKey, new com.zaltatro.common.download.DownloadManager.Callback() {
            @Override
            public void onStateChanged(String taskKey, DownloadStateInfo downloadstate) {
                if (downloadstate != null) {
                    FileDownloadState state = downloadstate.getState();
                    boolean needFinish = state == FileDownloadState.FILE_DOWNLOAD_STATE_STOP
                            || state == FileDownloadState.FILE_DOWNLOAD_STATE_FAILED
                            || state == FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED;
                    // On stop, failure or success, the listener is removed and the task released
                    // before the record is forwarded, so no later events for this key reach this
                    // callback.
                    if (needFinish) {
                        downloader.removeListener(taskKey);
                        downloader.release(taskKey);
                    }
                    if (listener != null) {
                        if (state == FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                            listener.onTaskStart(record);
                        } else if (state == FileDownloadState.FILE_DOWNLOAD_STATE_STOP) {
                            record.setLevel(14);
                            listener.onTaskFailure(record);
                        } else if (state == FileDownloadState.FILE_DOWNLOAD_STATE_FAILED) {
                            int l = downloadstate.getErrorCode();
                            // A zero error code is replaced by level 17, so a failure never leaves
                            // level 0; for example, error 0 gives 17 and error 5 stays 5.
                            record.setLevel(l == 0 ? 17 : l);
                            listener.onTaskCancel(record);
                        } else if (state == FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED) {
                            listener.onTaskSuccess(record);
                        }
                    }
                }
            }

            @Override
            public void onProgressChanged(String taskKey, DownloadStatusInfo downloadstatus) {
                if (listener != null && downloadstatus != null) {
                    // Progress is forwarded only when the total size is nonzero, passed as
                    // downloaded then total.
                    if (downloadstatus.getTotalSize() != 0L) {
                        listener.onProgress2(record, downloadstatus.getDownloadedSize(), downloadstatus.getTotalSize());
                    }
                }
            }
        });

        // The temporary file sits beside the target as tag plus .tmp, so /a/b.zip becomes
        // /a/b.zip.tmp. The record's url is the only source, and the engine retries three times.
        DownloadFileInfo download_file_info = new DownloadFileInfoBuilder()
                .setKey(cacheKey)
                .setTempPath(tag + ".tmp")
                .setUrls(new String[]{name})
                .setHash("")
                .setSource(record.getSource())
                .setExtension("zip")
                .setHttps(follow_redirect)
                .setRetryCount(3)
                .build();

        DownloadOption download_option = new DownloadOptionBuilder()
                .setSavePath(tag)
                .setMode(1)
                .build();

        downloader.startDownload(download_file_info, download_option);
    }
}

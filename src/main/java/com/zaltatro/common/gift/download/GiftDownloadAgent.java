/*
 * Downloads gift files for IGiftDownloadAgent callers and reports on them through a
 * DownloadListener. Events from either engine become onStart, onProgress, onStop, onError or
 * onComplete, each carrying the original LogRecord. The LogRecord's fields double as download
 * parameters: name is the URL, tag is the save path, and code prefixes the DownloadManager key. On
 * failure or stop, the record's level is set before the listener is called, so callers read the
 * outcome from the record. initDownloader prepares FileDownloader, which the FileDownloader-based
 * methods here all go through.
 */
package com.zaltatro.common.gift.download;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.download.DownloadFileInfoBuilder;
import com.zaltatro.common.download.DownloadManager;
import com.zaltatro.common.download.DownloadOptionBuilder;
import com.zaltatro.common.filemanager.downloadengine.DownloadFileInfo;
import com.zaltatro.common.filemanager.downloadengine.DownloadOption;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.common.filemanager.downloadengine.DownloadStatusInfo;
import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.GifConfig;
import com.zaltatro.gift.agent.IGiftDownloadAgent;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;

/**
 * Two download paths: a record with a non-negative code goes through DownloadManager when
 * FAConstant.isUseDownloadSdkForCdn() is true. Every other record goes through FileDownloader,
 * with its listener wrapped by createListener.
 */
public class GiftDownloadAgent implements IGiftDownloadAgent {
    @Override
    public void initDownloader(Context context) {
        // A null context returns without initializing anything.
        if (context == null) {
            return;
        }
        try {
            DownloadMgrInitialParams.InitCustomMaker builder = new DownloadMgrInitialParams.InitCustomMaker();
            builder.connectionCreator(new FileDownloadUrlConnection.Creator());
            // Initializes with a URL-connection creator; if that throws, the failure is logged and
            // FileDownloader.setup runs with default settings instead.
            FileDownloader.init(context, builder);

        } catch (Throwable e) {
            AppLogger.d("download", "FADownloadProvider", "fail to initialize file downloader: " + e);
            FileDownloader.setup(context);
        }
    }

    @Override
    public void download(final LogRecord downloadRecord, final DownloadListener listener) {
        if (downloadRecord.code >= 0 && FAConstant.isUseDownloadSdkForCdn()) {

            startDownload(downloadRecord, listener);

        } else {
            // Maps record fields onto the task: name is the URL, tag is the path, consoleEnabled
            // means Wi-Fi required, fileEnabled forces a re-download, and type is the auto-retry
            // count. The record itself is stored as the task tag so listener callbacks can hand it
            // back.
            FileDownloader.getImpl()
                    .create(downloadRecord.name)
                    .setPath(downloadRecord.tag)
                    .setTag(downloadRecord)
                    .setWifiRequired(downloadRecord.consoleEnabled)
                    .setListener(createListener(listener))
                    .setForceReDownload(downloadRecord.fileEnabled)
                    .setAutoRetryTimes(downloadRecord.type)
                    .start();
        }


    }

    @Override
    public void stopDownload() {
        try {
            // Runs only while the service is connected: all tasks are paused, then the service is
            // unbound. Any exception is printed and swallowed.
            if (FileDownloader.getImpl().isServiceConnected()) {
                FileDownloader.getImpl().pauseAll();
                FileDownloader.getImpl().unBindService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopDownload(LogRecord downloadRecord, int taskId) {
    }

    @Override
    public void clearAllTask() {
        FileDownloader.getImpl().clearAllTaskData();
    }

    @Override
    public void pause() {
        // Pauses FileDownloader tasks only; downloads started through DownloadManager are not
        // touched here.
        FileDownloader.getImpl().pauseAll();
    }

    @Override
    public String getBigGiftTmpZipFolder() {
        return GifConfig.INSTANCE.zipTmpPath;
    }

    /**
     * Each forwarding callback casts task.getTag() to LogRecord, so any other object stored there
     * throws ClassCastException. Callbacks with empty bodies forward nothing.
     */
    private FileDownloadListener createListener(final DownloadListener listener) {
        return new FileDownloadListener() {
            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean fromBeginning, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.onStart((LogRecord) task.getTag());
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.onProgress((LogRecord) task.getTag(), soFarBytes, totalBytes);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.onStop((LogRecord) task.getTag());
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (listener != null) {
                    listener.onComplete((LogRecord) task.getTag());
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (listener != null) {
                    LogRecord logRecord = (LogRecord) task.getTag();
                    if (logRecord != null) {
                        // The record gets level 16 and the throwable before onError, so the
                        // listener can see why the download failed. A null tag skips this step,
                        // but onError still runs with null.
                        logRecord.setLevel(16);
                        logRecord.setThrowable(e);
                    }
                    listener.onError((LogRecord) task.getTag());
                }
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {

            }

            @Override
            protected boolean isInvalid() {
                return false;
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    /**
     * Starts a DownloadManager download keyed by the record's code and a hash of its URL, saving
     * to the record's tag. State changes are translated into listener calls and the record's
     * level.
     */
    private void startDownload(final LogRecord record, final DownloadListener listener) {
        if (record == null) {
            return;
        }
        final String url = record.getName();
        // The key joins the code and the URL hash with "_", so for code 5 it is "5_" followed by
        // the hash.
        String name = record.getCode() + "_" + HashUtils.hash(url);
        if (TextUtils.isEmpty(name)) {
            if (listener != null) {
                record.setLevel(13);
                listener.onError(record);
            }
            return;
        }
        String tag = record.getTag();
        final DownloadManager manager = DownloadManager.getInstance();
        // The HTTPS flag comes from the URL prefix; a null URL gives false.
        boolean isHttps = url != null && url.startsWith("https:");
        DownloadManager.Callback mListener = new DownloadManager.Callback() {
            @Override
            public void onStateChanged(String key, DownloadStateInfo stateInfo) {
                if (stateInfo != null) {
                    FileDownloadState fileDownloadState = stateInfo.getState();
                    // STOP, FAILED and SUCCEEDED end the download. On those, the callback is
                    // removed and the key released before the caller is notified.
                    final boolean isCompleted = fileDownloadState == FileDownloadState.FILE_DOWNLOAD_STATE_STOP
                            || fileDownloadState == FileDownloadState.FILE_DOWNLOAD_STATE_FAILED
                            || fileDownloadState == FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED;
                    if (isCompleted) {
                        manager.removeListener(key);
                        manager.release(key);
                    }
                    if (listener != null) {
                        if (fileDownloadState == FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                            listener.onStart(record);
                        } else if (fileDownloadState == FileDownloadState.FILE_DOWNLOAD_STATE_STOP) {
                            record.setLevel(14);
                            listener.onStop(record);
                        } else if (fileDownloadState == FileDownloadState.FILE_DOWNLOAD_STATE_FAILED) {
                            int errorCode = stateInfo.getErrorCode();
                            // An error code of 0 becomes level 17; any other code is stored as the
                            // level unchanged.
                            int recordErrorCode = errorCode == 0 ? 17 : errorCode;
                            record.setLevel(recordErrorCode);
                            listener.onError(record);
                        } else if (fileDownloadState == FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED) {
                            listener.onComplete(record);
                        }
                    }
                }
            }

            @Override
            public void onProgressChanged(String key, DownloadStatusInfo statusInfo) {
                if (listener != null && statusInfo != null) {
                    // Updates with a total size of 0 are dropped, so onProgress only ever receives
                    // a non-zero total.
                    if (statusInfo.getTotalSize() != 0) {
                        listener.onProgress(record, statusInfo.getDownloadedSize(), statusInfo.getTotalSize());
                    }
                }
            }
        };
        // The callback is registered under the key before the download starts, so the first state
        // change already reaches it.
        manager.addListener(name, mListener);
        // The temp file is the save path plus ".tmp"; for example, a tag of "/x/g.zip" gives
        // "/x/g.zip.tmp".
        String tmp = tag + ".tmp";
        DownloadFileInfo info = new DownloadFileInfoBuilder()
                .setKey(name)
                .setTempPath(tmp)
                .setUrls(new String[]{url})
                .setHash("")
                .setSource(record.getSource())
                .setExtension("zip")
                .setHttps(isHttps)
                .setPriority(2)
                .setRetryCount(3)
                .build();

        DownloadOption option = new DownloadOptionBuilder()
                .setSavePath(tag)
                .setMode(1)
                .setEnabled(true)
                .build();
        // Whatever the manager tracks for this URL is stopped before the new download starts.
        manager.stopDownload(url);
        manager.startDownload(info, option);
    }
}

/*
 * Defines the pluggable downloader contract: a caller initialises it with a Context, submits
 * LogRecord tasks each with a listener for start, progress, completion, stop and error events, and
 * may pause, stop or clear tasks.
 */
package com.zaltatro.gift.agent;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.log.LogRecord;

public interface IGiftDownloadAgent {
    void initDownloader(Context context);

    void download(LogRecord task, DownloadListener listener);

    void clearAllTask();

    void pause();

    void stopDownload(LogRecord task, int ErrorCode);

    void stopDownload();

    String getBigGiftTmpZipFolder();

    interface DownloadListener {
        void onError(LogRecord logRecord);
        void onComplete(LogRecord logRecord);
        void onStart(LogRecord logRecord);
        void onStop(LogRecord logRecord);
        void onProgress(LogRecord logRecord, long progress, long totalSize);
    }

}

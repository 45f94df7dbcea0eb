package com.zaltatro.dorvatia.allinone.base.faresdownload.callback;

/**
 * Result of a resource download: onComplete with the path of the downloaded file, or onError
 * with the error code and message.
 */
public interface DownloadCallback {
    void onComplete(String downloadPath);

    void onError(int errorCode, String errorMsg);
}

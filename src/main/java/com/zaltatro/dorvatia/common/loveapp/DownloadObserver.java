package com.zaltatro.dorvatia.common.loveapp;

/**
 * Follows one app download: start, progress in percent, failure, and the end (success true when
 * the package is ready to install).
 */
public interface DownloadObserver {
    void onStart();

    void onProgress(int percent);

    void onError();

    void onComplete(boolean success);
}

package com.zaltatro.dorvatia.shortvideo.entry.download;

/**
 * Follows the download of the short-video app: start, progress in percent, failure, and the end
 * (success true when the package is ready to install).
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onError();

    void onComplete(boolean success);
}

package com.zaltatro.dorvatia.common.loveapp;

/**
 * Told the download progress in percent, and asked to refresh when the download state changed.
 */
public interface ProgressCallback {
    void onProgress(int percent);

    void onRefresh();
}

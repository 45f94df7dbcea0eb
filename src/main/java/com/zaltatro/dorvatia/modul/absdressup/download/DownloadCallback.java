package com.zaltatro.dorvatia.modul.absdressup.download;

/** Hears one round of a DressConfigDownloader: progress of the zip, then success or failure. */
public interface DownloadCallback {
    void onSuccess();

    void onFailure();

    void onProgress(long loaded, long total);
}

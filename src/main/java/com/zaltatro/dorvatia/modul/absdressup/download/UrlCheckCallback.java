package com.zaltatro.dorvatia.modul.absdressup.download;

/**
 * Asked by DownloadTask which url may be downloaded: onResult gets 0 for none, 1 for the master
 * url and 2 for the backup url.
 */
public interface UrlCheckCallback {
    void onResult(int result);

    boolean hasMasterUrl();

    boolean hasBackupUrl();
}

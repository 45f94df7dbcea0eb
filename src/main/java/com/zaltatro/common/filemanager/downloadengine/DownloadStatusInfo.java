/*
 * Immutable pair of byte counts fixed at construction; nothing here checks that the downloaded
 * size stays within the total.
 */
package com.zaltatro.common.filemanager.downloadengine;

/**
 * Progress of a download task in bytes.
 */
public class DownloadStatusInfo {
    private final long downloadedSize;
    private final long totalSize;

    public DownloadStatusInfo(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}

/*
 * Holds the state of one upload: the file's identity, server session fields, progress and a status
 * code. The status field is private and changes only through the transition methods below, each of
 * which stores one single-bit constant, or 0 after a reset. Success and failure both set
 * currentSize to size, so progress reads as full either way.
 */
package com.zaltatro.upload.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class BaseUpload implements BaseEntity {
    /**
     * Each status is a distinct bit, but the field holds one value at a time, and isFailed
     * compares with ==, so statuses are never combined here.
     */
    public static final int STATUS_PENDING = 0x1;
    public static final int STATUS_RUNNING = 0x2;
    public static final int STATUS_PAUSED = 0x4;
    public static final int STATUS_SUCCESS = 0x8;
    public static final int STATUS_FAILED = 0x10;
    public static final int STATUS_DELETE = 0x20;
    public static final int STATUS_CHECK = 0x40;

    public long uploadId;
    public String fileName;
    public String extendName;
    public String path;
    public long size;

    public String host;
    public String hash = "";
    public String auth;
    public long currentSize;
    public int step;
    public String link;
    public String sessionId = "";
    public boolean isChunkUpload = false;

    public boolean isConcurrent = true;

    public boolean isCancelUpload = false;

    public boolean isNetRetry = false;

    public boolean isSquareVideo = false;

    public boolean isHighlightVideo = false;

    private int uploadStatus;

    public int getUploadStatus() {
        return uploadStatus;
    }

    /**
     * Starts as a plain Throwable rather than null, so callers can read it before any error is
     * recorded.
     */
    public Throwable throwable = new Throwable();

    public void updateThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void successUpload() {
        this.uploadStatus = STATUS_SUCCESS;
        this.currentSize = size;
    }

    public void failedUpload() {
        this.uploadStatus = STATUS_FAILED;
        // Progress is set to full even on failure, so currentSize alone cannot tell a failed
        // upload from a finished one.
        this.currentSize = size;
    }

    public void pauseUpload() {
        this.uploadStatus = STATUS_PAUSED;

    }

    public void pendingUpload() {
        this.uploadStatus = STATUS_PENDING;
    }

    public void runUpload() {
        this.uploadStatus = STATUS_RUNNING;
    }

    public void offsetUpload(int offset) {
        this.uploadStatus = STATUS_RUNNING;
        // The int offset widens to long, so a resume point above Integer.MAX_VALUE cannot be
        // passed in.
        this.currentSize = offset;
    }

    /**
     * With resetId false the upload keeps its id and only loses progress and status. Afterwards
     * isFailed returns false and getUploadStatus returns 0, which matches none of the constants.
     */
    public void resetUpload(boolean resetId) {
        if (resetId)
            this.uploadId = 0L;
        this.currentSize = 0L;
        // 0 means no status set
        this.uploadStatus = 0;
    }

    public boolean isFailed() {
        return uploadStatus == STATUS_FAILED;
    }

    public void deleteUpload() {
        this.uploadStatus = STATUS_DELETE;
    }

    public void checkUpload() {
        this.uploadStatus = STATUS_CHECK;
    }

}

package com.zaltatro.upload.model;

/**
 * The engine behind an upload queue: runs, removes and cancels uploads.
 */
public interface UploadQueue {

    /** Starts the transfer of upload. */
    void addTask(BaseUpload upload);

    /** Drops upload from the queue. */
    void removeTask(BaseUpload upload);

    /** Asks the running transfer of upload to stop. */
    void cancelTask(BaseUpload upload);
}

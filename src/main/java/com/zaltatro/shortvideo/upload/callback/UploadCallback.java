package com.zaltatro.shortvideo.upload.callback;

import android.os.Bundle;

import com.zaltatro.task.Task;

/**
 * Receives the events of the upload task chain: step progress, the apm timing of each task and
 * the error that the upload reports at the end.
 */
public interface UploadCallback {
    /**
     * Whether the current upload step still accepts status reports.
     */
    boolean isStatusEnabled();

    /**
     * Called by UploadTask for each task that finishes unsuccessfully.
     */
    void setLastErrorTask(Task lastErrorTask);

    void onProgress(int step, int subProgress, Bundle data);

    void initTaskApm();

    void initApm();

    <T> void onApmError(T t, int code);

    void onTaskStartApm(Task task);

    void onTaskFinishApm(Task task);

    void reportApmError();

    void onRetry(int retryCount);
}

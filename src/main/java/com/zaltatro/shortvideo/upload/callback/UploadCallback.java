package com.zaltatro.shortvideo.upload.callback;

import android.os.Bundle;

import com.zaltatro.taskbus.Task;
import com.zaltatro.shortvideoapp.module.listener.PlaybackListener;

/**
 * Receives upload task events; UploadTask also calls inherited members.
 */
public interface UploadCallback extends PlaybackListener {
    boolean isTaskBusy();

    /**
     * Called by UploadTask for each task that finishes unsuccessfully.
     */
    void onTaskStatus(Task task);

    void onTaskEvent(int eventId, int paramValue, Bundle data);
}

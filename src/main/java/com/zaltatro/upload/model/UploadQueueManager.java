/*
 * Keeps uploads in two unbounded thread-safe queues, waiting and running, and hands the starting
 * and stopping of transfers to addTask and cancelTask. An upload is normally taken with
 * pollWaitingUpload and passed to addRunningUpload, which queues it as running and then starts it.
 * Lookups match on uploadId and check the running queue before the waiting one. Removal notices go
 * to the dispatcher of the UploadManager singleton.
 */
package com.zaltatro.upload.model;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.upload.UploadManager;
import com.zaltatro.upload.listener.UploadListener;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class UploadQueueManager implements UploadQueue {

    private LinkedBlockingQueue<BaseUpload> waitingQueue;
    private LinkedBlockingQueue<BaseUpload> runningQueue;
    public UploadQueueManager() {
        waitingQueue = new LinkedBlockingQueue();
        runningQueue = new LinkedBlockingQueue();
    }

    public UploadListener getDispatcher(){
        return UploadManager.getInstance().getDispatcher();
    }

    /**
     * A running upload is cancelled and marked paused before it is dequeued. Matching is by
     * uploadId, so a different object with the same id still removes the queued one. Only the
     * first match in each queue is removed, and the listener hears once per queue.
     */
    public void removeUpload(BaseUpload fileUpload) {
        if (fileUpload.getUploadStatus() == BaseUpload.STATUS_RUNNING) {
            cancelTask(fileUpload);
            fileUpload.pauseUpload();
        }
        for (BaseUpload item : waitingQueue) {
            if (item.uploadId != fileUpload.uploadId) continue;
            if (getDispatcher() != null)
                getDispatcher().onRemoved(item);
            AppLog.error("UploadManager remove for mUploadWaitingQueue uploadId=%s", item.uploadId);
            // The loop breaks right after this remove, so iteration never continues over the
            // changed queue.
            waitingQueue.remove(item);
            break;
        }

        for (BaseUpload item : runningQueue) {
            if (item.uploadId != fileUpload.uploadId) continue;
            if (getDispatcher() != null)
                getDispatcher().onRemoved(item);
            AppLog.error("UploadManager remove for mUploadRunningQueue uploadId=%s", item.uploadId);
            runningQueue.remove(item);
            break;
        }
    }

    public void addWaitingUpload(BaseUpload fileUpload) {
        waitingQueue.add(fileUpload);
    }

    public void removeWaitingUpload(BaseUpload fileUpload) {
        // BaseUpload does not override equals, so this removes only that exact object, unlike
        // removeUpload, which matches by id.
        waitingQueue.remove(fileUpload);
    }

    /**
     * Moves the upload into the running queue and hands it to the engine.
     */
    public void addRunningUpload(BaseUpload fileUpload) {
        // Queued before addTask runs, so findRunningUpload and hasNonConcurrentRunning already see
        // it while the task starts.
        runningQueue.add(fileUpload);
        addTask(fileUpload);
    }

    public BaseUpload pollWaitingUpload() {
        // Does not block: it returns null at once when nothing is waiting.
        return waitingQueue.poll();
    }

    public LinkedBlockingQueue<BaseUpload> getWaitingQueue() {
        return waitingQueue;
    }

    public LinkedBlockingQueue<BaseUpload> getRunningQueue() {
        return runningQueue;
    }

    public BaseUpload findRunningUpload(long uploadId) {
        for (BaseUpload item : getRunningQueue()) {
            if (item.uploadId == uploadId)
                return item;
        }
        return null;
    }

    public BaseUpload findWaitingUpload(long uploadId) {
        for (BaseUpload item : getWaitingQueue()) {
            if (item.uploadId == uploadId)
                return item;
        }
        return null;
    }

    /**
     * If one id sits in both queues, the running entry is returned.
     */
    public BaseUpload findUpload(long uploadId) {
        BaseUpload item = findRunningUpload(uploadId);
        if (item == null) {
            item = findWaitingUpload(uploadId);
        }
        return item;
    }

    /**
     * True as soon as any running upload has isConcurrent false; an empty running queue gives
     * false.
     */
    public boolean hasNonConcurrentRunning() {
        for (BaseUpload item : runningQueue) {
            if (!item.isConcurrent) return true;
        }
        return false;
    }
}

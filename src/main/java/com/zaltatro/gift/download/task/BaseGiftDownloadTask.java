/*
 * Holds the common state of a gift download task: priority, sequence, creation time,
 * immediate-download marking and the P2P, CDN and QPS flags. compareTo orders tasks by priority,
 * then sequence, then creation time. The flags are volatile, and several of their accessors are
 * also synchronized.
 */
package com.zaltatro.gift.download.task;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.task.AnimationDownloadPriority;

public abstract class BaseGiftDownloadTask implements IGiftDownloadTask {
    protected volatile boolean running, finish, isCdnTask,cdnPending;
    protected volatile boolean canP2P;
    protected volatile boolean tryCdnIfP2PFail;
    protected volatile boolean needQPS;
    protected long createTime;
    private int sequence;
    private AnimationDownloadPriority priority = AnimationDownloadPriority.DEFAULT;
    protected long ImmediatelyAddTime;//记录设为立即下载的时刻
    protected String reportKey;

    @Override
    public void setPriority(AnimationDownloadPriority priority) {
        this.priority = priority;
    }

    @Override
    public AnimationDownloadPriority getPriority() {
        return priority;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Stamps the current time and the report key; resetFinish clears both.
     */
    @Override
    public void setIsImmediatelyDown(String key) {
        ImmediatelyAddTime = System.currentTimeMillis();
        reportKey = key;
    }

    @Override
    public synchronized void setCdnPending(boolean cdnPending) {
        this.cdnPending = cdnPending;
    }

    @Override
    public synchronized boolean isCdnPending() {
        return this.cdnPending;
    }

    @Override
    public synchronized boolean isFinish() {
        return this.finish;
    }

    /**
     * Clears finish and the immediate-download marks; running and the P2P, CDN and QPS flags keep
     * their values.
     */
    @Override
    public void resetFinish() {
        finish = false;
        ImmediatelyAddTime = 0;
        reportKey = "";
    }

    @Override
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public synchronized void useP2P(boolean canP2P, boolean tryCdnIfP2PFail) {
        this.canP2P = canP2P;
        this.tryCdnIfP2PFail = tryCdnIfP2PFail;
    }

    @Override
    public synchronized boolean useP2P() {
        return canP2P;
    }

    /**
     * A negative result means this task sorts first. The higher priority ordinal wins: ordinals 2
     * against 0 give 0 - 2 = -2, so the ordinal-2 task comes first. At equal priority the smaller
     * sequence comes first, then the smaller createTime, with the millisecond difference cast to
     * int.
     */
    @Override
    public int compareTo(IGiftDownloadTask o) {
        if (getPriority() == o.getPriority()) {
            if (getSequence() - o.getSequence() == 0) {
                return (int) (createTime - o.getCreateTime());
            } else {
                return getSequence() - o.getSequence();
            }
        } else {
            return o.getPriority().ordinal() - getPriority().ordinal();
        }
    }

    @Override
    public synchronized void setNeedQPS(boolean needQPS) {
        this.needQPS = needQPS;
    }

    @Override
    public synchronized boolean getNeedQPS() {
        return this.needQPS;
    }
}

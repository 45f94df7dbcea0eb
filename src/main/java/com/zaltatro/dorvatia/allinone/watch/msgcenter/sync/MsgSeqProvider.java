package com.zaltatro.dorvatia.allinone.watch.msgcenter.sync;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the message sequence state of the message center: the time of the last config update,
 * the current sequence (times) of the open chat, and the local counter that locally made
 * message ids are drawn from.
 */
public final class MsgSeqProvider {

    private static volatile long lastUpdateTime;
    private static volatile long currentSeq;
    private static final AtomicLong seq = new AtomicLong();

    private MsgSeqProvider() {
    }

    public static void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public static void setCurrentSeq(long times) {
        currentSeq = times;
    }

    public static long getCurrentSeq() {
        return currentSeq;
    }

    /** The group detail's times become the current sequence. */
    public static void updateGroupTimes(long times) {
        setCurrentSeq(times);
    }

    /** The next local sequence number, starting at 1. */
    public static long getSeq() {
        return seq.incrementAndGet();
    }
}

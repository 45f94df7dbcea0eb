package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

/**
 * Cold time of the SVIP red-packet popup (RosePacketPopup). When a packet is shown, the server's
 * coldTime (a timestamp in seconds: the packet counts as taken while it lies ahead of now) starts
 * the cold time, and no packet is queried again until it has passed. setStartTime(0) on logout
 * ends it; release() when the app is left.
 */
public class SVipPacketTimer {

    private static volatile SVipPacketTimer instance;

    private long startTime;
    private long coldTime;

    public static SVipPacketTimer getInstance() {
        if (instance == null) {
            synchronized (SVipPacketTimer.class) {
                if (instance == null) {
                    instance = new SVipPacketTimer();
                }
            }
        }
        return instance;
    }

    public synchronized void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public synchronized void startColdTime(long coldTime) {
        this.startTime = System.currentTimeMillis();
        this.coldTime = coldTime;
    }

    public synchronized boolean isInColdTime() {
        return startTime > 0 && coldTime > System.currentTimeMillis() / 1000;
    }

    public synchronized void release() {
        startTime = 0;
        coldTime = 0;
    }
}

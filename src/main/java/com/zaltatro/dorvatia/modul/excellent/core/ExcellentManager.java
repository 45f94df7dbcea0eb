package com.zaltatro.dorvatia.modul.excellent.core;

/**
 * The excellent mode of the home page. It is on between start() and stop(), which the main frame
 * calls when the active toggle switches on and off; while it is on, the main tab observer hands it
 * the category ids of the selected home tabs.
 */
public class ExcellentManager {

    private static volatile ExcellentManager instance;

    private volatile boolean started;
    private volatile int primaryCid;
    private volatile int secondaryCid;

    private ExcellentManager() {
    }

    public static ExcellentManager getInstance() {
        if (instance == null) {
            synchronized (ExcellentManager.class) {
                if (instance == null) {
                    instance = new ExcellentManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    /** Stopping forgets the tab ids, so the next start waits for the observer's next pair. */
    public void stop() {
        started = false;
        primaryCid = 0;
        secondaryCid = 0;
    }

    boolean isStarted() {
        return started;
    }

    /** Keeps the category ids of the selected primary and secondary home tabs (0 for none). */
    public void updateTabIds(int primaryCid, int secondaryCid) {
        this.primaryCid = primaryCid;
        this.secondaryCid = secondaryCid;
    }
}

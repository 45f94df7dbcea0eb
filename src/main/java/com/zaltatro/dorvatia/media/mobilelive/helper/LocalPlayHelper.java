package com.zaltatro.dorvatia.media.mobilelive.helper;

/**
 * Whether a local play (a stream played from the device rather than the room) is running.
 * Answers not running until something marks it running.
 */
public class LocalPlayHelper {

    public static final LocalPlayHelper instance = new LocalPlayHelper();

    private volatile boolean running;

    private LocalPlayHelper() {
    }

    public boolean isRunning() {
        return running;
    }

    /** Ends the local play. */
    public void stop() {
        running = false;
    }
}

package com.zaltatro.android.kuqun.playlist.event;

/**
 * Asks the song queue views to reload; clearQueue is set when the queue was cleared, and only then
 * do they rebuild their data.
 */
public class QueueReloadEvent {

    public final boolean clearQueue;

    public QueueReloadEvent(boolean clearQueue) {
        this.clearQueue = clearQueue;
    }
}

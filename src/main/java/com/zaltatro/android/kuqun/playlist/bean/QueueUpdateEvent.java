/*
 * Event that KuqunSongManager posts on EventBus after every queue update; the constructor sets
 * clearQueue once.
 */
package com.zaltatro.android.kuqun.playlist.bean;

public class QueueUpdateEvent {

    public boolean clearQueue;

    public QueueUpdateEvent(boolean clearQueue) {
        this.clearQueue = clearQueue;
    }
}

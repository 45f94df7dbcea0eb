package com.zaltatro.dorvatia.tracker;

/**
 * Holds the room that the tracking reports belong to: its id and its nplat type.
 */
public class RoomTracker {

    private static volatile RoomTracker instance;

    private volatile long roomId;

    private volatile int nplatType;

    private RoomTracker() {
    }

    public static RoomTracker getInstance() {
        if (instance == null) {
            synchronized (RoomTracker.class) {
                if (instance == null) {
                    instance = new RoomTracker();
                }
            }
        }
        return instance;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setNplatType(int nplatType) {
        this.nplatType = nplatType;
    }
}

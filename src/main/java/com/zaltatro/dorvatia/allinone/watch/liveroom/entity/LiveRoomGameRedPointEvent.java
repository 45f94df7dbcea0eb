package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

/**
 * Posted when a red point of the live room's game entries changes: type 1 is the daily task
 * entry, type 0 the shake entry; redPoint is the new red point value.
 */
public class LiveRoomGameRedPointEvent {
    public final int type;
    public final int redPoint;

    public LiveRoomGameRedPointEvent(int type, int redPoint) {
        this.type = type;
        this.redPoint = redPoint;
    }
}

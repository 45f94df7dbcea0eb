package com.zaltatro.dorvatia.event;

/** Posted when the stream says that the PK of a room has entered its replay stage. */
public class PkEnterRepEvent {
    public final long roomId;

    public PkEnterRepEvent(long roomId) {
        this.roomId = roomId;
    }
}

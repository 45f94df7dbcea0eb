/*
 * Keeps a room id and a name privately; the initializers are always overwritten by the only
 * constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

public class RoomInfoHolder {

    private long roomId = 0;
    private String roomName = "";

    public RoomInfoHolder(long roomId, String roomName) {
        this.roomId = roomId;
        this.roomName = roomName;
    }
}

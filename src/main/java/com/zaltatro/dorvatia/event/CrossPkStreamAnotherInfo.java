package com.zaltatro.dorvatia.event;

/**
 * The stream status of a cross PK: whether the other room's stream is mixed in
 * (anotherRoomStream, 0 when it is not) and the PK it belongs to.
 */
public class CrossPkStreamAnotherInfo {
    public final int anotherRoomStream;
    public final int pkId;

    public CrossPkStreamAnotherInfo(int anotherRoomStream, int pkId) {
        this.anotherRoomStream = anotherRoomStream;
        this.pkId = pkId;
    }
}

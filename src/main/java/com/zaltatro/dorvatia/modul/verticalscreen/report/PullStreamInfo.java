package com.zaltatro.dorvatia.modul.verticalscreen.report;

/**
 * Room the vertical-screen studio pulls its stream for, as pushed by the PC side: the room id, the
 * dorvatia id of the room and the live status (1 while live).
 */
public class PullStreamInfo {
    private int roomId;
    private long dorvatiaId;
    private int status;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public long getDorvatiaId() {
        return dorvatiaId;
    }

    public void setDorvatiaId(long dorvatiaId) {
        this.dorvatiaId = dorvatiaId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PullStreamInfo{roomId=" + roomId + ", dorvatiaId=" + dorvatiaId + ", status=" + status + "}";
    }
}

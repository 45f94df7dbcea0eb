/*
 * Mutable holder for the parameters of a join request: a room id, a stream type and a song's id,
 * name, singer, hash and duration, each with a plain getter and setter.
 */
package com.zaltatro.dorvatia.allinone.common.zego;

/**
 * No setter validates its argument, and nothing is computed from the fields; the strings stay null
 * and the numbers stay 0 until set.
 */
public class RequestJoinParams {
    private int songId;
    private long roomId;
    private int streamType;
    private String songName;
    private String singerName;
    private String songHash;
    private long songDuration;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSongHash() {
        return songHash;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public long getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(long songDuration) {
        this.songDuration = songDuration;
    }
}

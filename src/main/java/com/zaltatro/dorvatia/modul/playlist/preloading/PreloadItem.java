package com.zaltatro.dorvatia.modul.playlist.preloading;

/**
 * A room whose preview stream a list may load ahead: the room and the cover video it previews.
 */
public class PreloadItem {

    private String roomId;

    private String videoCover;

    private String videoCoverHash;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoCoverHash() {
        return videoCoverHash;
    }

    public void setVideoCoverHash(String videoCoverHash) {
        this.videoCoverHash = videoCoverHash;
    }
}

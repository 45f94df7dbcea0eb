/*
 * Holds a DJ-mode flag, a clear-queue flag and a playlist name behind read-only getters; nothing
 * in this class assigns the fields, so they keep Java defaults unless set from outside it.
 */
package com.zaltatro.android.kuqun.playlist.bean;

public class PlaylistState {
    private boolean djModeFlag;
    private boolean clearQueue;
    private String playlistName;

    public boolean isDjModeFlag() {
        return djModeFlag;
    }

    public boolean isClearQueue() {
        return clearQueue;
    }

    public String getPlaylistName() {
        return playlistName;
    }
}

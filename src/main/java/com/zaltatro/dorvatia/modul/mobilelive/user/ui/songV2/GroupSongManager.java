package com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2;

/**
 * The star's group-song mode (组团点歌): while a group song is on, the lyric panel shows that
 * song's cover and the song lists step aside. lastHideTime is when the lyric panel was last
 * hidden (elapsed realtime).
 */
public final class GroupSongManager {

    public static final GroupSongManager INSTANCE = new GroupSongManager();

    private StarSingAndPlayEntity.PlaySongInfoEntity currentSong;
    private long lastHideTime;

    private GroupSongManager() {
    }

    public synchronized boolean isGroupSong() {
        return currentSong != null;
    }

    /** The group song now on, null without one. */
    public synchronized StarSingAndPlayEntity.PlaySongInfoEntity getCurrentSong() {
        return currentSong;
    }

    /** Ends the group-song mode. */
    public synchronized void stopGroupSong() {
        currentSong = null;
    }

    public synchronized void setLastHideTime(long time) {
        lastHideTime = time;
    }
}

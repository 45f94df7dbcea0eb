package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The play mode of the star's song player (SongMode), whether a previous song exists, whether the
 * mode switch is hidden, and the play-list mode.
 */
public class SongModeEvent implements BaseMarker {

    private final int songMode;
    private final boolean hasPrevSong;
    private final boolean hideSwitch;
    private final int playListMode;

    public SongModeEvent(int songMode, boolean hasPrevSong, boolean hideSwitch, int playListMode) {
        this.songMode = songMode;
        this.hasPrevSong = hasPrevSong;
        this.hideSwitch = hideSwitch;
        this.playListMode = playListMode;
    }

    public int getSongMode() {
        return songMode;
    }

    public boolean hasPrevSong() {
        return hasPrevSong;
    }

    public boolean isHideSwitch() {
        return hideSwitch;
    }

    public int getPlayListMode() {
        return playListMode;
    }
}

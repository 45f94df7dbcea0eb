package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A song switch asked in the star's song player: type 1 previous (last button), 2 next, 3 the next
 * one after a song ended; playListMode is the play mode of the song queue then.
 */
public class SwitchSongEvent implements BaseMarker {

    public final int type;
    public final int playListMode;

    public SwitchSongEvent(int type, int playListMode) {
        this.type = type;
        this.playListMode = playListMode;
    }
}

package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the song sheet to play from its queue: playType 1 the previous song, 3 the next, other
 * values the current one again; state 1 means the request is live.
 */
public class SongPlayRequestEvent implements BaseMarker {

    private final int state;
    private final int playType;

    public SongPlayRequestEvent(int state, int playType) {
        this.state = state;
        this.playType = playType;
    }

    public int getState() {
        return state;
    }

    public int getPlayType() {
        return playType;
    }
}

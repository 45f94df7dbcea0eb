package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the room's top bar to show or hide its play views. Action "set" applies state (1 shows,
 * anything else hides) to the views whose bits are set in viewFlags (4 lyric, 8 song, 16 banner,
 * 32 pk); action "recover" puts back the visibility saved before the first "set".
 */
public class PartyRoomEvent implements BaseMarker {

    private final String action;
    private final int state;
    private final int viewFlags;

    public PartyRoomEvent(String action, int state, int viewFlags) {
        this.action = action;
        this.state = state;
        this.viewFlags = viewFlags;
    }

    public String getAction() {
        return action;
    }

    public int getState() {
        return state;
    }

    public int getViewFlags() {
        return viewFlags;
    }
}

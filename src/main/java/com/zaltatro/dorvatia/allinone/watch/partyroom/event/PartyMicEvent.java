package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the room to change its own mic: type 0 is the mute switch, any other type the volume;
 * state 1 turns the sound off.
 */
public class PartyMicEvent implements BaseMarker {
    private final int type;
    private final int state;

    public PartyMicEvent(int type, int state) {
        this.type = type;
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }
}

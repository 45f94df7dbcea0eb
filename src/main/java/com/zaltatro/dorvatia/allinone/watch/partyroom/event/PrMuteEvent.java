package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The party room's game asked to mute (mute 1) or unmute (0) the sound; isOther 1 when the sound
 * of the others in the room is meant rather than the game's own.
 */
public class PrMuteEvent implements BaseMarker {
    public final int mute;
    public final int isOther;

    public PrMuteEvent(int mute, int isOther) {
        this.mute = mute;
        this.isOther = isOther;
    }

    public boolean isMute() {
        return mute == 1;
    }

    public boolean isOther() {
        return isOther == 1;
    }
}

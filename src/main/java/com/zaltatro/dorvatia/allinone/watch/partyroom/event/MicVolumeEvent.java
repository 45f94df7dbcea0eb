package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The voice volume of a user on a mic seat changed; the game pages pass it on to the web game.
 */
public class MicVolumeEvent implements BaseMarker {

    public final float volume;
    /** The kugou id of the user on the seat. */
    public final long userId;

    public MicVolumeEvent(float volume, long userId) {
        this.volume = volume;
        this.userId = userId;
    }
}

package com.zaltatro.dorvatia.modul.mobilelive.songsheet;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;

/**
 * Ear-back (hearing one's own voice in the headset) of a room's stream pusher: bound to a pusher,
 * started, switched on and off, released.
 */
public interface IFAEarBack {

    void bindPusher(IFAStreamPusherManager pusher);

    /** Applies the current on/off state to the bound pusher. */
    void start();

    void setEarbackEnabled(boolean enabled);

    /** Whether a pusher is bound, so that switching has an effect. */
    boolean isReady();

    /** Turns ear-back off and forgets the pusher. */
    void release();
}

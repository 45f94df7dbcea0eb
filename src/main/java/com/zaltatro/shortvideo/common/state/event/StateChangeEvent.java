package com.zaltatro.shortvideo.common.state.event;

/**
 * The network state seen by the short video pages has settled; changed when it differs from
 * before.
 */
public class StateChangeEvent {
    public final boolean changed;

    public StateChangeEvent(boolean changed) {
        this.changed = changed;
    }
}

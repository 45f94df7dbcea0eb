package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

/**
 * Posted when the state changes; status 1 means on.
 */
public class pkSoundStatusEvent {
    public int status;

    public pkSoundStatusEvent(int status) {
        this.status = status;
    }
}

package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

/**
 * Posted when the state changes; status 1 means on.
 */
public class PkBapingStatusEvent {
    public int status;

    public PkBapingStatusEvent(int status) {
        this.status = status;
    }
}

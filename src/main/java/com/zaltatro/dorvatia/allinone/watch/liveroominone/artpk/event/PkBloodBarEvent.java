package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

/**
 * Asks the PK blood bar to show or hide.
 */
public class PkBloodBarEvent {
    public boolean show;
    public boolean hidden;

    public PkBloodBarEvent(boolean show) {
        this.show = show;
        this.hidden = !show;
    }
}

package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

/**
 * The art PK started (true) or ended (false).
 */
public class ArtPkStateEvent {
    public final boolean inPk;

    public ArtPkStateEvent(boolean inPk) {
        this.inPk = inPk;
    }
}

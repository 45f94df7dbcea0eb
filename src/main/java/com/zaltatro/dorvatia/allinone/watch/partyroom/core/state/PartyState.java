package com.zaltatro.dorvatia.allinone.watch.partyroom.core.state;

/**
 * Party room state held by the gift render service; it carries the party room listener that the
 * room sets, and a later setListener replaces the earlier one.
 */
public class PartyState {

    private PartyListener listener;

    public void setListener(PartyListener listener) {
        this.listener = listener;
    }
}

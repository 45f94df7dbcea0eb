package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

/**
 * Told when the party state of the room changes, so that room widgets can re-check whether they
 * may show.
 */
public interface PartyStateListener {
    void onPartyStateChanged();
}

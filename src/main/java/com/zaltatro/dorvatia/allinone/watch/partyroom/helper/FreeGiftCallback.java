package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

/**
 * Told when the free gift of a party room's viewer is to be checked again (after a gift animation
 * that may have handed it out has run).
 */
public interface FreeGiftCallback {

    void onFreeGiftCheck();
}

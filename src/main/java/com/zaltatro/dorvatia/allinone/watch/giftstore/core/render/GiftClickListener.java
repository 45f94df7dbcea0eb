package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

/**
 * Told when the gift entrance of the store panel is clicked.
 */
public interface GiftClickListener {

    void onGiftClick();
}

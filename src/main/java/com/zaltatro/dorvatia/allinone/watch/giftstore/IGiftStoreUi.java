package com.zaltatro.dorvatia.allinone.watch.giftstore;

/**
 * Marks the class that draws the gift store panel of a room.
 */
public interface IGiftStoreUi {
}

package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

/**
 * A panel opened over the gift store; the store keeps a reference to the one it shows.
 */
public class GiftStoreSubPanel {
}

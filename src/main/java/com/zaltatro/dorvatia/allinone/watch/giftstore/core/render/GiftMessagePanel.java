package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

/**
 * The message panel that the gift store hands its adapter to. The store keeps the reference in a
 * public field for callers outside it.
 */
public class GiftMessagePanel {
}

package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

/**
 * Sending a gift from the gift store finished loading: success and the gift id.
 */
public class GiftLoadEvent {
    public final boolean success;
    public final int giftId;

    public GiftLoadEvent(boolean success, int giftId) {
        this.success = success;
        this.giftId = giftId;
    }
}

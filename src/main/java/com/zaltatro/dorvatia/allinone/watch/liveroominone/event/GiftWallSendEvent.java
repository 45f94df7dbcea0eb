package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

/**
 * A gift sent from the gift wall succeeded or failed.
 */
public class GiftWallSendEvent {
    public final boolean success;
    public final int giftId;

    public GiftWallSendEvent(boolean success, int giftId) {
        this.success = success;
        this.giftId = giftId;
    }
}

/*
 * Pairs a gift id with a count; both fields are public and can be changed after construction.
 */
package com.zaltatro.android.kuqun.gift.wrapper;

public class GiftCount {
    public int giftId = 0;

    public int count = 0;

    public GiftCount(int giftId, int count) {
        this.giftId = giftId;
        this.count = count;
    }
}

package com.zaltatro.android.kuqun.kuqunchat.gift.model;

/**
 * Running state of a titled combo that callers set directly: the price summed so far and the
 * identity coins it has reached.
 */
public class SizeInfo {
    public int giftCoin;
    public float totalPrice;
}

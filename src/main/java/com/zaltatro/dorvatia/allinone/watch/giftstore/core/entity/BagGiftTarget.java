package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

/**
 * A gift of the bag (storehouse) that the panel is to select once the bag list has loaded.
 */
public class BagGiftTarget {
    public int giftId;
    public boolean fromBag;

    public BagGiftTarget(int giftId, boolean fromBag) {
        this.giftId = giftId;
        this.fromBag = fromBag;
    }
}

package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user's gift wall in the party room: whether it is shown and how many of its gifts are lit.
 */
public class GiftWallEntity implements BaseEntity {
    private boolean show;
    private int starGiftCount;
    private int totalGiftCount;

    public boolean isShow() {
        return show;
    }

    /** Gifts of the wall the user has lit. */
    public int getStarGiftCount() {
        return starGiftCount;
    }

    public int getTotalGiftCount() {
        return totalGiftCount;
    }
}

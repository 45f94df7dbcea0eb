package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One week star gift a star receives, by gift id.
 */
public class WeekStarGiftRankEntity implements BaseEntity {
    private int giftId;

    public int getGiftId() {
        return giftId;
    }
}

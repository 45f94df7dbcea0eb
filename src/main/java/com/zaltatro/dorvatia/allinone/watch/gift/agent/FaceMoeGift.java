package com.zaltatro.dorvatia.allinone.watch.gift.agent;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

/**
 * A face gift waiting for its face-recognition start: the gift and when it was queued
 * (milliseconds; 0 never expires).
 */
public class FaceMoeGift {
    public final GiftDO gift;
    public final long addTime;

    public FaceMoeGift(GiftDO gift, long addTime) {
        this.gift = gift;
        this.addTime = addTime;
    }
}

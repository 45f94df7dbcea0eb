package com.zaltatro.dorvatia.allinone.watch.kugoulive.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Room info of a Kugou live room as far as gift notices go: the smallest gift value (in coins)
 * that is announced in the room.
 */
public class GiftMiniCoinEntity implements BaseEntity {
    public float giftNoticeShowMinCoin;
}

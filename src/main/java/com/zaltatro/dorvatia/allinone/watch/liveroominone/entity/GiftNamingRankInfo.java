package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The gift naming ranks of the room: for each gift, who holds its name.
 */
public class GiftNamingRankInfo implements BaseEntity {
    public List<GiftNamingRankList> namingRankList;

    public static class GiftNamingRankList implements BaseEntity {
        public int giftId;
    }
}

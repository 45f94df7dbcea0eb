package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * Short gift rank of a dynamic or video: the total number of gifts and the top senders, first
 * sender first.
 */
public class DynamicGiftRankSimpleEntity implements BaseEntity {
    public long giftNum;
    public List<RankUser> users;

    public static class RankUser implements BaseEntity {
        public long kugouId;
        public String nickName;
        public String userLogo;
    }
}

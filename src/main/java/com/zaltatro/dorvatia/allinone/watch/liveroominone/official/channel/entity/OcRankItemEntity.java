package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One user on an official channel room's rank: the coins the user spent and who the user is.
 */
public class OcRankItemEntity implements BaseEntity {
    public long totalCoin;
    public UserInfo userInfo;

    public static class UserInfo implements BaseEntity {
        public long userId;
        public long kugouId;
        public String nickName = "";
        public String userLogo = "";
        public int richLevel;
    }
}

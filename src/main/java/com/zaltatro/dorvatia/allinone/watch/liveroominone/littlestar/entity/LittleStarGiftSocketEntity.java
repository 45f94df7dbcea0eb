package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message of the room's little-star gift: who sent how many little stars, and the star
 * value the room now has.
 */
public class LittleStarGiftSocketEntity implements BaseEntity {
    public LittleStarGiftSocketContentEntity content;

    public static class LittleStarGiftSocketContentEntity implements BaseEntity {
        public long kugouId;
        public String nickName;
        public String userLogo;
        public long giftNum;
        /** The room's star value, as a number in text. */
        public String starValue;
    }
}

package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the DIY rocket hall: the custom rockets of the room's star, each with its design
 * parts, the gift it was sent as, who designed it and how often it was received.
 */
public class DiyRocketHallEntity implements BaseEntity {
    public List<DiyRocketHallDetail> list;

    public static class DiyRocketHallDetail implements BaseEntity {
        /** The design parts; a rocket without parts cannot be opened. */
        public List<DiyRocketPartEntity> parts;
        public GiftInfo giftInfo;
        public User user;
        public int receiveNum;
    }

    public static class GiftInfo implements BaseEntity {
        public String giftIcon;
    }

    /** The designer; isStarVipHide hides their profile. */
    public static class User implements BaseEntity {
        public long userId;
        public long kugouId;
        public String userLogo;
        public boolean isStarVipHide;
    }
}

package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The gift ranking of a dynamic: the users who sent gifts, and the signed-in user's own gift
 * line.
 */
public class DynamicGiftListEntity implements BaseEntity {
    public List<UserGiftEntity> list;
    public String myGift;

    /** One user of the ranking. */
    public static class UserGiftEntity implements BaseEntity {
        public long kugouId;
        public String nickName;
        public String userLogo;
        public long giftNum;
    }
}

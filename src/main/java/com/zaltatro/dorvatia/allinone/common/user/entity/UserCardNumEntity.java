package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * How many game cards a user holds (UserCardNumProtocol); the user card shows it as "卡牌 xN".
 */
public class UserCardNumEntity implements BaseEntity {
    private int amount;

    public int getAmount() {
        return amount;
    }
}

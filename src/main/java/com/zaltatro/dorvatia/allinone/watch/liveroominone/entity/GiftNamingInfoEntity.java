/*
 * Holds a single gift id as a public field; it carries no logic.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class GiftNamingInfoEntity implements BaseEntity {
    public long giftId;
}
